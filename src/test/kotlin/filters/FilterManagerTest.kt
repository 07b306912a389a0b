/*
 * Exercises a FilterManager built on a ProductsRepository and a BreadcrumbTracker that share one
 * IO scope. A first page load fills the sheet's facets. Toggled values then change the manager's
 * state flow, and the tracker's selected params, handed back to the repository, narrow the next
 * load. The order matters, since the manager's state only carries facets once the repository has
 * loaded a page.
 */
package filters

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.network.repository.ProductsRepository
import app.ui.breadcrumb.BreadcrumbTracker
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nl.brisavio.customer.model.PLPType
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** The filter sheet's selection, its preview total and applying it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FilterManagerTest {
    companion object {
        /**
         * All tests of the class share one server on port 8480, started once before the class and
         * stopped once after it.
         */
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    /**
     * The SupervisorJob keeps one failing child from cancelling the other coroutines of the
     * manager and tracker; the scope is cancelled after each test so their collectors end with it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before fun start() { assertEquals(ConsumerApp.State.READY, app.awaitStart()) }
    @After fun stop() { scope.cancel() }

    /**
     * Loads the first page of the "verzorging" category (key 0, size 20) and casts the result to a
     * Page, so an error result fails the test with a cast exception.
     */
    private fun ProductsRepository.load() = runBlocking {
        productsPagingSource(PLPType.CATEGORY, "verzorging") {}.load(PagingSource.LoadParams.Refresh(0, 20, false))
    } as PagingSource.LoadResult.Page

    /**
     * Suspends until the state flow emits a state that matches test and returns that state; it
     * fails with a timeout after ten seconds.
     */
    private fun FilterManager.await(test: (ProductFiltersState) -> Boolean) =
        runBlocking { withTimeout(10_000) { filtersState.first(test) } }

    @Test
    fun aBrandChosenInTheSheetCountsItsProductsAndFiltersTheListOnceApplied() {
        val repository = ProductsRepository(app.apiServices)
        val tracker = BreadcrumbTracker(scope, PLPType.CATEGORY)
        val manager = FilterManager(scope, repository, tracker, PLPType.CATEGORY)
        repository.load()
        // The sheet counts four with nothing selected, as the assertion on hasSelectedFilters
        // below confirms; one chosen brand brings the count to two and a second brand to three.
        val shown = manager.await { it.selectedFiltersCount == 4 }
        assertFalse(shown.hasSelectedFilters)
        val brands = shown.facets.first { it.facet.code == "masterBrandName" }.facet

        manager.toggleFilterValue(brands.values!!.first { it.code == "Huismerk" }, brands)
        val chosen = manager.await { it.selectedFiltersCount == 2 }
        assertTrue(chosen.hasSelectedFilters)
        assertEquals("Huismerk", chosen.facets.first { it.facet.code == "masterBrandName" }.selectedValuesText)
        // The tracker's query holds the chosen facet code and value after two leading colons.
        assertEquals("::masterBrandName:Huismerk", tracker.selectedParams()?.query)

        // a second brand of the multi-select facet joins the first; resetting the facet drops both
        manager.toggleFilterValue(brands.values!!.first { it.code == "Huidgoed" }, brands)
        manager.await { it.selectedFiltersCount == 3 }
        manager.resetFilter(brands)
        manager.await { it.selectedFiltersCount == 4 && !it.hasSelectedFilters }

        // applied (as the view model's applyFilters does), the list shows the chosen brand's products
        manager.toggleFilterValue(brands.values!!.first { it.code == "Huismerk" }, brands)
        manager.await { it.selectedFiltersCount == 2 }
        // Mirrors applying the filters: the repository's search params become the tracker's
        // selection before the next load, whose page then holds only the two products of the
        // chosen brand.
        repository.updateSearchParams { tracker.selectedParams()!! }
        assertEquals(setOf("100001", "100004"), repository.load().data.map { it.product.code }.toSet())
    }
}
