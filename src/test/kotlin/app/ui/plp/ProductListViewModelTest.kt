// Waits outside the build with ProductListViewModel (AnalyticsHelper needs UrlManager): rename to .kt when the view model joins.
// Passed with the view model built without its AnalyticsHelper line.
package app.ui.plp

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.net.ConnectivityManager
import android.os.Looper
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.ProductsRepository
import app.network.repository.WishlistRepository
import app.offers.ProductUiState
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.Value
import criteo.CriteoUseCase
import datasource.LocalStorage
import datasource.getPrefsDataStore2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.model.ProductListSorting
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.CartSharedPreferences
import stubs.server.ShopServer

/**
 * Runs one search through ProductListViewModel against a shared ShopServer, with paging collected
 * by a bare presenter.
 */
@RunWith(RobolectricTestRunner::class)
/** The product list: a search, its order, a brand filter and going back to the search as opened. */
class ProductListViewModelTest {
    companion object {
        private val server = ShopServer(8480)
        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }
    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /** Runs the main looper until the list shows [codes]. */
    private fun PagingDataPresenter<ProductUiState>.awaitCodes(codes: List<String>) {
        // The wait gives up after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        // Each pass idles the main looper, so paging and the Main-dispatcher collection can
        // advance, and then sleeps 20 ms.
        while (snapshot().items.map { it.product.code } != codes && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If time ran out, this assertion reports the last list that was seen.
        assertEquals(codes, snapshot().items.map { it.product.code })
    }

    @Test
    fun aSearchListsItsProductsInTheChosenOrderAndFiltersByBrand() {
        // The app must be READY before the repositories are built on its apiServices.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // The monitor is built before the callbacks are fired below, so any callback it registered
        // is among those told that the network is available.
        val monitor = NetworkConnectivityMonitor(app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // online: the list follows the search's totals and filters
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        val cart = CartRepository(app)
        val prefs = CartSharedPreferences(app)
        // CartSharedPreferences fills two of the constructor's parameters.
        val vm = ProductListViewModel(app, ProductListParams(PLPType.SEARCH, searchTerm = "crème"), ProductsRepository(app.apiServices),
            WishlistRepository(app, app, app.apiServices, cart), cart, NotifyProductsRepository(app, app, app.apiServices),
            MarketplaceRepository(app.apiServices), LocalStorage(getPrefsDataStore2(app)), prefs, CriteoUseCase(), monitor, prefs)
        // Events are ignored; only the presenter's snapshot is read.
        val presenter = object : PagingDataPresenter<ProductUiState>() {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<ProductUiState>) {}
        }
        // Main dispatcher, so the collection runs on the looper that awaitCodes idles.
        val scope = CoroutineScope(Dispatchers.Main)
        // collectLatest drops the previous PagingData whenever sorting or filters produce a new
        // one.
        scope.launch { vm.paginatedProductsFlow.collectLatest { presenter.collectFrom(it) } }
        // In the default order 100003 comes before 100004, and the header counts both products.
        presenter.awaitCodes(listOf("100003", "100004"))
        assertEquals(2, vm.headerStateFlow.value.productsCount)
        assertEquals("crème", vm.headerStateFlow.value.searchedText)

        vm.setSorting(ProductListSorting.PRICE_ASCENDING)
        // Price ascending puts 100004 first.
        presenter.awaitCodes(listOf("100004", "100003"))
        assertFalse(vm.sortingStateFlow.value.isDefaultSorting)

        // a brand keeps the search text: "crème::masterBrandName:Huismerk"
        vm.toggleBrandFilter(false, listOf(Value(code = "Huismerk")))
        // Only 100004 matches the brand, and the filter count becomes 1.
        presenter.awaitCodes(listOf("100004"))
        assertEquals(1, vm.sortingStateFlow.value.filtersCount)

        // back to the search as it was opened, in the order chosen since
        vm.restoreInitialFilters()
        // The restored filters take effect only once applyFilters runs.
        vm.applyFilters()
        presenter.awaitCodes(listOf("100004", "100003"))
        // No filters are counted any longer, while the list keeps the price order.
        assertEquals(0, vm.sortingStateFlow.value.filtersCount)
        scope.cancel()
    }
}
