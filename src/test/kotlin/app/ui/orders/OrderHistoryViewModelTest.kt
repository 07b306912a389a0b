/*
 * Places two orders from the cart on the local ShopServer as a signed-in user. It then reads the
 * first page of OrderHistoryViewModel's online pager and checks that those orders come newest
 * first, that the newest is open and that it has a placed-date label. firstPage collects the pager
 * into a PagingDataPresenter on the main dispatcher and pumps the Robolectric main looper until
 * items appear. It then cancels the collection and returns the snapshot.
 */
package app.ui.orders

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class OrderHistoryViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun ordersPlacedFromTheCartAppearNewestFirst() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val placed = runBlocking {
            assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful)
            // Each code is added and its cart placed separately, giving one order per product in
            // the order listed.
            listOf("100001", "100002").map { code ->
                val cart = app.apiServices.cartController
                assertTrue(cart.addToCartMulti(OrderEntries(listOf(OrderEntry(quantity = 2, product = Product(code = code))))).isSuccessful)
                app.apiServices.orderController.placeOrderV2("current").body!!.code!!
            }
        }

        val orders = firstPage(OrderHistoryViewModel())

        // Only the first two items are compared, so any older orders further down the page do not
        // matter.
        assertEquals(placed.reversed(), orders.take(2).map { it.code })
        assertTrue(orders.first().isOpen)
        // The label is built with the app as context; only its fixed prefix is checked, not the
        // date.
        assertTrue(orders.first().formatPlacedDateLabel(app)!!.startsWith("Geplaatst op "))
    }

    /** The items of the view model's online pager once its first page is shown. */
    private fun firstPage(viewModel: OrderHistoryViewModel): List<OrderUiModel> {
        // The event hook does nothing because only snapshot() is read, and the presenter keeps
        // that up to date itself.
        val presenter = object : PagingDataPresenter<OrderUiModel>() {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<OrderUiModel>) {}
        }
        val scope = CoroutineScope(Dispatchers.Main)
        // collectLatest drops the collection of an older PagingData whenever the pager emits a new
        // one.
        scope.launch { viewModel.onlineOrderHistoryPager.collectLatest { presenter.collectFrom(it) } }
        val end = System.currentTimeMillis() + 20_000
        // Dispatchers.Main runs on the Robolectric main looper, so the collection only advances
        // while the looper is idled here, for up to 20 seconds.
        while (presenter.snapshot().items.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Cancelling the scope stops the collection so it does not outlive the test.
        scope.cancel()
        return presenter.snapshot().items
    }
}
