/*
 * Feeds URLs on the local server's origin through UrlManager.resolveDestination and checks which
 * StoreFinderDestination each one becomes, or null when none applies. Before each test the home,
 * cart, mobile-view and club-path settings are pushed to the ShopServer and the configuration is
 * refreshed, so routing compares against these values. After each test Koin is stopped. The static
 * UrlManager.resolveUrl and the instance method isBlockedUrl are checked as well, for relative
 * links and allowed schemes.
 */
package nl.brisavio.customer.app.core

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.model.PLPType
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import repository.CategoriesRepository
import stubs.server.ShopServer

/** Deep links to in-app destinations, through the real UrlManager and the app's configuration. */
@RunWith(RobolectricTestRunner::class)
class UrlManagerRoutingTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    /**
     * Each test instance builds a new UrlManager over a fresh CategoriesRepository.
     */
    private val urlManager = UrlManager(CategoriesRepository())
    /**
     * This must be the same origin as the configured AppHomeUrl and CartUrl, so that /nl and
     * /nl/cart can match home and cart exactly.
     */
    private val shop = "http://127.0.0.1:8480"

    /**
     * Runs before every test: it pushes the routing settings, then refreshes the configuration
     * under runBlocking so they apply before the first route call.
     */
    @Before fun awaitStart() {
        server.setConfig("AppHomeUrl", "$shop/nl")
        server.setConfig("CartUrl", "$shop/nl/cart")
        // This is the query parameter that resolveUrl appends, as
        // relativeLinksGetTheWebBaseAndLanguage expects.
        server.setConfig("MobileView", "isMobileView=true")
        server.setConfig("MyKvClubPaths", listOf("/mijn-club"))
        runBlocking { app.configuration.refresh() }
    }



    /**
     * Stops the Koin context that this test's app started, so the next test's application starts
     * without it.
     */
    @After fun stopKoinOfThisApp() = stopKoin()

    /**
     * With skipPlpCheck set, the listing patterns are skipped: a URL that would be a product list
     * is then tried against the other patterns, or gives null.
     */
    private fun route(url: String, skipPlpCheck: Boolean = false) = urlManager.resolveDestination(Uri.parse(url), skipPlpCheck)

    @Test
    fun productPagesOpenTheProductByCode() {
        assertEquals(StoreFinderDestination.ProductPage("100001"), route("$shop/nl/shampoo/p/100001"))
        // An /lp/ landing page is also expected as a ProductPage, with its last segment taken as
        // the code.
        assertEquals(StoreFinderDestination.ProductPage("zomer"), route("$shop/nl/lp/zomer"))
    }

    @Test
    fun listingLinksBecomeProductListsWithTheirFiltersKept() {
        val promo = route("$shop/nl/a/PROMO1?sort=price&brand=x") as StoreFinderDestination.ProductList
        assertEquals(PLPType.PROMOTION, promo.params.plpType)
        assertEquals("PROMO1", promo.params.promoCode)
        assertEquals("the sort is left out of the query", "brand=x", promo.params.query)

        val category = route("$shop/nl/haar/c/K123") as StoreFinderDestination.ProductList
        assertEquals(PLPType.CATEGORY, category.params.plpType)
        assertEquals("K123", category.params.category?.categoryCode)

        val brand = route("$shop/nl/b/merk1") as StoreFinderDestination.ProductList
        assertEquals(PLPType.BRAND, brand.params.plpType)
        assertEquals("merk1", brand.params.brandCode)

        // The text parameter is expected trimmed, from %20shampoo%20 to shampoo. With page=2 the
        // query is null, so the page number is not carried over.
        val search = route("$shop/nl/search?text=%20shampoo%20&page=2") as StoreFinderDestination.ProductList
        assertEquals(PLPType.SEARCH, search.params.plpType)
        assertEquals("shampoo", search.params.searchTerm)
        assertNull(search.params.query)
    }

    @Test
    fun aListingWinsOverAProductPageAndSkippingListingsFallsThrough() {
        // A path holding both /a/PROMO1 and /p/100001 resolves to the listing first.
        val both = route("$shop/nl/a/PROMO1/p/100001")
        assertTrue(both is StoreFinderDestination.ProductList)
        assertEquals(StoreFinderDestination.ProductPage("100001"), route("$shop/nl/a/PROMO1/p/100001", skipPlpCheck = true))
        // With listings skipped, a category link has no other match and gives null.
        assertNull(route("$shop/nl/haar/c/K123", skipPlpCheck = true))
    }

    @Test
    fun cmsPagesDocumentsHomeCartFoldersAndClub() {
        // The .JSON suffix in capitals still matches, so the suffix check is expected to ignore
        // case.
        assertEquals(StoreFinderDestination.GandalfPage("$shop/gandalf/actie.JSON"), route("$shop/gandalf/actie.JSON"))
        assertNull("a gandalf path needs a .json page", route("$shop/gandalf/actie"))
        assertEquals(StoreFinderDestination.PdfDocument(Uri.parse("$shop/docs/bijsluiter.pdf")), route("$shop/docs/bijsluiter.pdf"))
        assertEquals(StoreFinderDestination.Home, route("$shop/nl"))
        assertNull("home must match exactly", route("$shop/nl/"))
        assertEquals(StoreFinderDestination.Cart, route("$shop/nl/cart"))
        // /folders opens the store marker, and any path under a configured club path, here
        // /mijn-club/punten, opens the account.
        assertEquals(StoreFinderDestination.StoreMarker, route("$shop/nl/folders"))
        assertEquals(StoreFinderDestination.Account, route("$shop/nl/mijn-club/punten"))
        assertNull(route("$shop/nl/over-ons"))
        assertNull("the promotions path only in the query", route("$shop/?ref=/aanbiedingen"))
    }

    @Test
    fun onlyHttpsAndIdeaLinksAreAllowed() {
        // Plain http is blocked, while https and the idea scheme pass.
        assertTrue(urlManager.isBlockedUrl("http://example.nl/page"))
        assertFalse(urlManager.isBlockedUrl("https://example.nl/page"))
        assertFalse(urlManager.isBlockedUrl("idea://open"))
    }

    @Test
    fun relativeLinksGetTheWebBaseAndLanguage() {
        // {lang} is filled with nl, the relative path gets the server's shop URL as its base, and
        // isMobileView=true from the MobileView setting is appended. An absolute URL on another
        // host gets the same parameter.
        assertEquals("${server.shopUrl}/nl/acties?isMobileView=true", UrlManager.resolveUrl("{lang}/acties"))
        assertEquals("the mobile view is asked once", "$shop/x?a=1&isMobileView=true", UrlManager.resolveUrl("$shop/x?a=1&isMobileView=true"))
        assertEquals("https://elders.nl/x?a=1&isMobileView=true", UrlManager.resolveUrl("https://elders.nl/x?a=1"))
        assertNull(UrlManager.resolveUrl("  "))
    }
}
