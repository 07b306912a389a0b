/*
 * Drives ProductsRepository's paging source and search flows against a ShopServer on port 8480,
 * with @Before waiting for READY before each test. Tests change SearchParams through
 * updateSearchParams, make a fresh source with productsPagingSource and load one page via page.
 * They then read the codes, the keys and the totalResults, appliedFiltersCount and searchResult
 * flows. A source made before a params change is invalidated; an equal change leaves it valid.
 */
package app.network.repository

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.ui.plp.PlpProductUiModel
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.model.ProductListSorting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** The product list's search (text, sort, filters, pages) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProductsRepositoryTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Before fun start() { assertEquals(ConsumerApp.State.READY, app.awaitStart()) }

    /**
     * Loads with a Refresh of the given key and load size, with placeholders off; the cast to Page
     * throws if the source answers with Error or Invalid.
     */
    private fun PagingSource<Int, PlpProductUiModel>.page(key: Int, size: Int) =
        runBlocking { load(PagingSource.LoadParams.Refresh(key, size, false)) } as PagingSource.LoadResult.Page

    private val PagingSource.LoadResult.Page<Int, PlpProductUiModel>.codes get() = data.map { it.product.code }

    @Test
    fun aSearchFindsItsTextInTheChosenOrderPageByPage() {
        val repository = ProductsRepository(app.apiServices)
        // The trailing lambda receives the SearchParams a load used; {} ignores them.
        val source = repository.productsPagingSource(PLPType.SEARCH, "") {}
        repository.updateSearchParams { it.copy(plpType = PLPType.SEARCH, query = "crème", sorting = ProductListSorting.PRICE_ASCENDING) }
        // the params changed after the source was made: the list loads again
        assertTrue(source.invalid)

        // A new source reads the updated params: two products match crème, the cheaper 100004
        // comes first, and there is no next page since two results fit in 20.
        val found = repository.productsPagingSource(PLPType.SEARCH, "") {}.page(0, 20)
        assertEquals(listOf("100004", "100003"), found.codes)
        assertNull(found.nextKey)
        assertEquals(2, runBlocking { repository.totalResults.first() })

        // all eleven products, cheapest first, three to a page: the last page ends the list
        repository.updateSearchParams { it.copy(query = null) }
        val all = repository.productsPagingSource(PLPType.SEARCH, "") {}
        val first = all.page(0, 3)
        assertEquals(listOf("300002", "100004", "100001"), first.codes)
        assertNull(first.prevKey)
        assertEquals(1, first.nextKey)
        // Key 3 with size 3 starts at the tenth of eleven products, so only two remain; prevKey is
        // 2 and the list ends there.
        val last = all.page(3, 3)
        assertEquals(listOf("400001", "500001"), last.codes)
        assertEquals(2, last.prevKey)
        assertNull(last.nextKey)
        assertEquals(11, runBlocking { repository.totalResults.first() })

        // the same params again do not reload
        repository.updateSearchParams { it.copy(query = null) }
        // Setting query to null again yields params equal to the current ones, so all stays valid.
        assertFalse(all.invalid)
    }

    @Test
    fun aListWithoutParamsShowsItsOwnCategoryAndCountsItsBrandFilter() {
        val repository = ProductsRepository(app.apiServices)
        var loadedWith: SearchParams? = null
        // With no params set, the category's own type and id form the SearchParams the callback
        // gets; the order isn't asserted, hence the comparison as a set.
        val category = repository.productsPagingSource(PLPType.CATEGORY, "verzorging") { loadedWith = it }.page(0, 20)
        assertEquals(setOf("100001", "100002", "100003", "100004"), category.codes.toSet())
        assertEquals(SearchParams(PLPType.CATEGORY, "verzorging"), loadedWith)
        assertEquals(0, runBlocking { repository.appliedFiltersCount.first() })

        val result = runBlocking { repository.searchResult.first() }
        // brandFacetValues takes the list type and the names of the hidden facets.
        assertEquals(setOf("Huismerk", "Zijdezacht", "Huidgoed"), result.brandFacetValues(PLPType.CATEGORY, null).map { it.code }.toSet())
        // a brand's own list and a hidden brand facet offer no brands
        assertTrue(result.brandFacetValues(PLPType.BRAND, null).isEmpty())
        assertTrue(result.brandFacetValues(PLPType.CATEGORY, listOf("masterBrandName")).isEmpty())

        // Starts from the params the category load reported, so type and id are kept, and adds the
        // masterBrandName facet value Huismerk as the query.
        repository.updateSearchParams { loadedWith!!.copy(query = "::masterBrandName:Huismerk") }
        val huismerk = repository.productsPagingSource(PLPType.CATEGORY, "verzorging") {}.page(0, 20)
        assertEquals(setOf("100001", "100004"), huismerk.codes.toSet())
        // That one brand filter counts as one applied filter.
        assertEquals(1, runBlocking { repository.appliedFiltersCount.first() })
    }

    @Test
    fun earlierPurchasesListTheProductsOfTheCustomersOrders() {
        // Signs in, adds 100001 once and 300002 three times to the cart, and places the current
        // cart as an order, so the user has purchases to list.
        runBlocking {
            assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful)
            val cart = app.apiServices.cartController
            assertTrue(cart.addToCartMulti(OrderEntries(listOf(OrderEntry(quantity = 1, product = Product(code = "100001")),
                OrderEntry(quantity = 3, product = Product(code = "300002"))))).isSuccessful)
            assertTrue(app.apiServices.orderController.placeOrderV2("current").isSuccessful)
        }
        val repository = ProductsRepository(app.apiServices)
        repository.updateSearchParams { it.copy(plpType = PLPType.PURCHASED_PRODUCTS, sorting = ProductListSorting.PRICE_DESCENDING) }
        val page = repository.productsPagingSource(PLPType.PURCHASED_PRODUCTS, "") {}.page(0, 20)
        // Price descending puts 100001 before 300002, the reverse of their order in the ascending
        // search of the first test.
        assertEquals(listOf("100001", "300002"), page.codes)
    }
}
