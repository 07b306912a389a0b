package app.cart

import app.uimodel.OrderEntryUiModel
import app.uimodel.QuantityViolation
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.StandInApp
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.controller.addToCart
import com.gartetra.asw.consumer2.network.network.controller.getMostRecentCart
import com.gartetra.asw.consumer2.network.network.controller.updateEntry
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShopServer

/** The cart job against the stand-in server: add, change the quantity, read the totals and the entry's limits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class)
class CartEntryTest {
  companion object {
    private val server = ShopServer(8480)

    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  private val app = ApplicationProvider.getApplicationContext<StandInApp>()

  @Test
  fun addingOverTheLimitIsCappedAndTheEntryRefusesMore() = runBlocking {
    assertEquals(ConsumerApp.State.READY, app.awaitStart())
    assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful)
    val carts = app.apiServices.cartController

    // 12 of a product whose maxOrderQuantity is 10
    val added = callNetwork {
      carts.addToCart(null, carts.userId, carts.cartId, OrderEntry(quantity = 12, product = Product(code = "100001")))
    }
    assertEquals("maxOrderQuantityExceeded", added.body?.statusCode)

    var cart = callNetwork { carts.getMostRecentCart(carts.userId, FieldsRequested.FULL) }.body!!
    val entry = OrderEntryUiModel(cart.entries!!.single(), shouldCartShowBasePriceWithFullDiscount = false)
    assertEquals(10, entry.quantity)
    assertEquals("3.49", entry.priceText)
    assertEquals(34.90, cart.totalPrice?.value ?: 0.0, 0.001)
    assertEquals(QuantityViolation.MAX, entry.getQuantityViolation(11))
    assertFalse(entry.isQuantityIncreasable(shouldCheckStockLevel = true))

    // the quantity buttons send the new quantity of the entry
    callNetwork { carts.updateEntry(carts.userId, carts.cartId, OrderEntry(entryNumber = entry.entryNumber, quantity = 2))!! }
    cart = callNetwork { carts.getMostRecentCart(carts.userId, FieldsRequested.FULL) }.body!!
    val changed = OrderEntryUiModel(cart.entries!!.single(), shouldCartShowBasePriceWithFullDiscount = false)
    assertEquals(2, changed.quantity)
    assertEquals(6.98, cart.totalPrice?.value ?: 0.0, 0.001)
    assertNull(changed.getQuantityViolation(3))
    assertTrue(changed.isQuantityIncreasable(shouldCheckStockLevel = true))
  }
}
