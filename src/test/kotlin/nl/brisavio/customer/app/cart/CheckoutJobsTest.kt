package nl.brisavio.customer.app.cart

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import app.network.repository.CartRepository
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInResult
import com.adyen.checkout.sessions.core.SessionPaymentResult
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.R
import nl.brisavio.customer.app.ui.main.MainTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** From the CART tab through the checkout host: delivery and its slot, payment, the placed order's confirmation. */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest : AppJobTest() {
  private val cart by lazy { GlobalContext.get().get<CartRepository>() }

  @After fun noDropInAnswer() { DropIn.nextResult = null }

  private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

  /** A signed-in user's cart with a product and a delivery address, on the checkout page from the cart's checkout button. */
  private fun openCheckout() {
    app.startSignedIn()
    runBlocking {
      cart.updateQuantity(Product(code = "100001"), 2)
      app.apiServices.cartController.createDeliveryAddress(mapOf("line1" to "Damstraat 1", "postalCode" to "1012 JM", "town" to "Amsterdam"))
    }
    app.launchToMain(started)
    compose.onAllNodesWithText(app.getString(MainTab.CART.titleRes)).onFirst().performClick()
    val checkout = app.getString(R.string.cart_checkout_button)
    awaitMain("the cart's checkout button") { shows(checkout) }
    compose.onNode(hasScrollAction()).performScrollToNode(hasText(checkout))
    compose.onNodeWithText(checkout).performClick()
    awaitMain("the delivery modes") { shows("Thuisbezorgd") }
  }

  /** Home delivery, then the evening slot the server offers at the cart's address. */
  private fun chooseDeliveryAndSlot() {
    compose.onNodeWithText("Thuisbezorgd").performClick()
    awaitMain("the server's slots") { shows("18:00 - 22:00") }
    compose.onAllNodes(hasText("18:00 - 22:00", substring = true)).onFirst().performScrollTo().performClick()
    awaitMain("the slot booked") { compose.onAllNodes(hasText(app.getString(R.string.h8b_checkout_proceed)) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
  }

  /** J25 */
  @Test
  fun aSignedInUserChoosesHomeDeliveryAndATimeSlotOfTheServer() {
    openCheckout()
    chooseDeliveryAndSlot()
    assertEquals("HOME", cart.state.value.cart?.deliveryMode?.code)
  }

  /** J26: paying by card through the Drop-in (set paid by the test) places the order, whose number the confirmation shows. */
  @Test
  fun payingByCardPlacesTheOrderAndShowsItsConfirmation() {
    openCheckout()
    chooseDeliveryAndSlot()
    compose.onNodeWithText(app.getString(R.string.h8b_checkout_proceed)).performScrollTo().performClick()
    awaitMain("the payment modes") { shows("Creditcard") }
    compose.onNodeWithText("Creditcard").performScrollTo().performClick()
    DropIn.nextResult = SessionDropInResult.Finished(SessionPaymentResult(null, "", "", "Authorised"))
    val pay = app.getString(R.string.h8b_payment_pay)
    awaitMain("the card chosen") { compose.onAllNodes(hasText(pay) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    val order = cart.state.value.cart?.code!!
    compose.onNodeWithText(pay).performScrollTo().performClick()
    awaitMain("the confirmation of order $order") { shows(order) }
  }
}
