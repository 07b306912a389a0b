/*
 * Checks OrderDetailsViewModel against orders the test places on the local ShopServer. A signed-in
 * user adds products to the current cart and places it. The view model then loads that order's
 * details and offers its entries for reorder, and for an unknown order code it reports an error.
 * Every test signs in first through @Before. awaitState polls the view model's state and returns
 * whatever state it reached, leaving the asserts to judge it.
 */
package app.ui.orders

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class OrderDetailsViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Before
    fun signIn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // runBlocking makes sure the sign-in has finished before the test body runs.
        runBlocking { assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful) }
    }

    /**
     * Adds every product code and quantity to the current cart in one call, places the cart and
     * returns the new order's code; !! fails the test when the body or code is missing.
     */
    private fun placeOrder(vararg entries: Pair<String, Int>): String = runBlocking {
        val items = entries.map { (code, quantity) -> OrderEntry(quantity = quantity.toLong(), product = Product(code = code)) }
        assertTrue(app.apiServices.cartController.addToCartMulti(OrderEntries(items)).isSuccessful)
        app.apiServices.orderController.placeOrderV2("current").body!!.code!!
    }

    private fun awaitState(viewModel: OrderDetailsViewModel, done: (OrderDetailsUiState) -> Boolean): OrderDetailsUiState {
        // runCatching swallows a timeout from awaitMain, so the caller still gets the last state
        // and its asserts report what went wrong.
        runCatching { awaitMain("the order details", condition = { done(viewModel.state.value) }) }
        return viewModel.state.value
    }

    @Test
    fun aPlacedOrderShowsItsEntriesAsOneUntitledGroup() {
        val code = placeOrder("100001" to 2, "100002" to 1)

        // Waits for either a detail or an error, so a failing load returns as well.
        val state = awaitState(OrderDetailsViewModel(app, OrderDetailsParams(code, isOnline = true))) { it.orderDetail != null || it.error != null }

        assertNull(state.error)
        assertEquals(code, state.orderDetail!!.detail.code)
        val group = state.orderGroups!!.single()
        assertNull(group.title)
        // toLong puts both sides on Long, whatever type the entry's quantity has.
        assertEquals(listOf("100001" to 2L, "100002" to 1L), group.entries.map { it.product?.code to it.quantity?.toLong() })
        // No consignment yet: no delivery steps.
        assertTrue(state.steps.isEmpty())
    }

    @Test
    fun reorderAddsOnlyTheSelectedProductsOnceEach() {
        val code = placeOrder("100001" to 3, "100002" to 2)
        val viewModel = OrderDetailsViewModel(app, OrderDetailsParams(code, isOnline = true))
        // Reorder entries are requested only after the details have loaded.
        awaitState(viewModel) { it.orderDetail != null }

        viewModel.getEntriesForReorder()
        val loaded = awaitState(viewModel) { it.entries != null }
        assertEquals(setOf("100001", "100002"), loaded.entries!!.map { it.productCode }.toSet())
        // After this toggle only 100002 is reordered, with quantity 1 instead of the 2 ordered.
        viewModel.toggleProductSelection("100002")
        viewModel.reorderProducts()
        assertTrue(awaitState(viewModel) { it.reorderSucceeded }.reorderSucceeded)

        // Placing the current cart shows exactly what the reorder put into it.
        val reordered = runBlocking { app.apiServices.orderController.placeOrderV2("current").body!! }
        assertEquals(listOf("100002" to 1L), reordered.entries!!.map { it.product?.code to it.quantity?.toLong() })
    }

    @Test
    fun anUnknownOrderEndsInAnError() {
        val state = awaitState(OrderDetailsViewModel(app, OrderDetailsParams("999999999", isOnline = true))) { it.error != null }

        assertNotNull(state.error)
        // The error leaves loading ended and no order detail.
        assertTrue(!state.isLoading && state.orderDetail == null)
    }
}
