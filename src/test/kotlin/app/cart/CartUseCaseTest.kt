/*
 * Drives CartUseCase over a CartRepository and a CartSharedPreferences against a ShopServer on
 * port 8480, which each test starts and stops. The test signs in before these objects are built.
 * The use case calls the server, the repository's state flow holds the resulting cart, and the
 * shared preferences hold the offline shopping list. Tests act through the use case's callbacks,
 * then check the repository's state or the preferences. Each test body runs inside runBlocking.
 */
package app.cart

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import app.network.repository.CartRepository
import app.productlist.ProductListId
import app.uimodel.CartAction
import app.uimodel.CartState
import app.uimodel.OrderEntryUiModel
import app.uimodel.QuantityViolation
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import errors.CheckoutError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.CartSharedPreferences
import stubs.server.ShopServer

/** The cart job through the cart's use case and repository against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CartUseCaseTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var server: ShopServer
    private lateinit var repository: CartRepository
    private lateinit var prefs: CartSharedPreferences
    private lateinit var cart: CartUseCase

    /**
     * A new server and new objects for each test, so no cart or list carries over; the server is
     * up before the sign-in.
     */
    @Before fun signIn() {
        server = ShopServer(8480).start()
        app.startSignedIn()
        repository = CartRepository(app)
        prefs = CartSharedPreferences(app)
        cart = CartUseCase(repository, prefs)
    }

    @After fun stopServer() { server.stop() }

    /**
     * Wraps the only cart line for a product code in its UI model; single fails if the code is
     * absent or repeated, and !! fails if the cart has no entries.
     */
    private fun entryOf(code: String) =
        repository.state.value.cart?.entries?.single { it.product?.code == code }!!.let { OrderEntryUiModel(it, shouldCartShowBasePriceWithFullDiscount = false) }

    @Test
    fun anAddToCartLinkFillsTheCartAndAQuantityOverTheLimitIsCapped() = runBlocking {
        val added = mutableListOf<Triple<String, Double, Int>>()
        // The link holds productId and quantity pairs. onUpdateSuccess is expected once per
        // product, in link order, with its code, unit price and quantity; any error fails the
        // test.
        cart.processDeepLink(
            "https://winkel.example/addtocart?productId=100001&quantity=2&productId=300002&quantity=3",
            onStartLoading = {},
            onUpdateSuccess = { code, price, quantity -> added += Triple(code, price, quantity) },
            onUpdateError = { throw AssertionError("link refused: $it") },
        )
        assertEquals(listOf(Triple("100001", 3.49, 2), Triple("300002", 1.29, 3)), added)
        // 2 x 3.49 + 3 x 1.29
        assertEquals(10.85, repository.state.value.cart?.totalPrice?.value ?: 0.0, 0.001)

        // 12 asked of a product whose maxOrderQuantity is 10: the shop keeps 10 and says so
        var error: CheckoutError? = null
        var updated = false
        // The over-limit update reports the error and never calls the success callback.
        cart.updateEntry(0, entryOf("100001"), 12, ProductListId.BASKET, onStartLoading = {}, onUpdateSuccess = { updated = true }, onUpdateError = { error = it })
        assertFalse(updated)
        assertEquals("maxOrderQuantityExceeded", error?.message)
        // The entry is read again from the repository, because the old model still holds quantity
        // 2.
        val capped = entryOf("100001")
        assertEquals(10, capped.quantity)
        assertEquals(QuantityViolation.MAX, capped.getQuantityViolation(11))
        // 10 x 3.49 + 3 x 1.29 = 34.90 + 3.87 = 38.77.
        assertEquals(38.77, repository.state.value.cart?.totalPrice?.value ?: 0.0, 0.001)

        // Going down from the capped 10 to 1 is accepted.
        cart.updateEntry(0, capped, 1, ProductListId.BASKET, onStartLoading = {}, onUpdateSuccess = { updated = true }, onUpdateError = { error = it })
        assertTrue(updated)
        // 1 x 3.49 + 3 x 1.29 = 3.49 + 3.87 = 7.36.
        assertEquals(7.36, repository.state.value.cart?.totalPrice?.value ?: 0.0, 0.001)
    }

    @Test
    fun aRemovedEntryComesBackOnRestoreAndTheScreenGetsBothLists() = runBlocking {
        // The quantity is passed as text, and a refused add fails the test.
        cart.addToCart("200001", "2", fromSuperdeal = false) { throw AssertionError("add refused: $it") }
        prefs.saveOfflineEntries(listOf(CartAction(code = "300001", name = "Vitamine C")))

        var popup = false
        // Deleting the only line asks for the restore popup and leaves the cart empty.
        cart.deleteEntry(entryOf("200001"), onStartLoading = {}, onRestorePopupRequest = { popup = true }, onDeleteSuccess = {}, onDeleteError = { throw AssertionError("delete refused: $it") })
        assertTrue(popup)
        assertTrue(repository.state.value.cart?.entries.isNullOrEmpty())

        // a restore the shop refuses is reported, and the entry is kept for another try
        server.maintenance = true
        var error: CheckoutError? = null
        cart.restore(onStartLoading = {}, onSuccess = { throw AssertionError("restored in maintenance") }, onError = { error = it })
        // Switched off right after the failed attempt, so the second restore reaches a working
        // shop.
        server.maintenance = false
        assertNotNull(error)

        var restored = false
        cart.restore(onStartLoading = {}, onSuccess = { restored = true }, onError = { throw AssertionError("restore refused: $it") })
        assertTrue(restored)
        // The restored line comes back with its quantity of 2.
        assertEquals(2, entryOf("200001").quantity)

        // what the cart screen is given while it collects
        val states = mutableListOf<CartState>()
        // The collector runs as a child of runBlocking; it is cancelled below, or runBlocking
        // would keep waiting for it and the test would not return.
        val collecting = launch {
            cart.collectCart(false, false, false, onCartLoading = {}, onCartUpdated = { state, _ -> states += state }, onCartUpdateCompleted = {})
        }
        // Waits for a loaded cart, then yields until the collector has delivered at least one
        // state.
        repository.state.first { !it.isLoading && it.cart != null }
        while (states.isEmpty()) kotlinx.coroutines.yield()
        collecting.cancel()
        val state = states.last()
        assertEquals(listOf("200001"), state.entries?.map { it.productCode })
        assertEquals(listOf("300001"), state.offlineEntries?.map { it.code })
        // Online entries and shopping-list entries together make a mixed cart.
        assertTrue(state.isMixed())
        // Quantity 2 is within the product's limits, so there is no violation.
        assertNull(state.entries?.single()?.getQuantityViolation(2))
        assertNotNull(state.cart?.totalPrice)
    }

    @Test
    fun theShoppingListIsKeptAndTickingAnItemStaysTicked() = runBlocking {
        // The first item is given no quantity, and it is read back later as 1.
        prefs.saveOfflineEntries(listOf(CartAction(code = "300001", name = "Vitamine C"), CartAction(code = "300002", name = "Paracetamol", quantity = 2)))
        var lists: Pair<List<CartAction>?, List<OrderEntryUiModel>?>? = null
        // The item is named by code only; the callback receives the shopping list and the online
        // entries as they are after the tick.
        cart.toggleEntrySelection(CartAction(code = "300002"), showSelection = true) { offline, online -> lists = offline to online }

        assertEquals(listOf(false, true), lists?.first?.map { it.selected })
        // a new store over the same preferences (the app started again) reads the same list
        val again = CartSharedPreferences(app).offlineEntries
        assertEquals(listOf("300001", "300002"), again.map { it.code })
        assertEquals(listOf(1, 2), again.map { it.quantity })
        assertTrue(again[1].isEntrySelected)
        // only shopping-list items: not a mixed cart
        assertFalse(CartState(entries = emptyList(), offlineEntries = again).isMixed())
    }
}
