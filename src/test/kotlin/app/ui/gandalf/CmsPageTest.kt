/*
 * Loads the home tab's CMS feed through HomePageComponentsRepository from the local ShopServer and
 * checks its components. It also checks that a failed refresh keeps the components already shown
 * and that loadUrl replaces the feed with another page. Every load is awaited through loaded,
 * which suspends on the repository's state flow until a state has finished loading and carries the
 * expected URL. Page URLs come from the app's language configuration, so the test follows whatever
 * paths are configured there.
 */
package app.ui.gandalf

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import app.gandalf.promo.PromoBannerBlock
import app.network.repository.HomePageComponentsRepository
import app.network.repository.GandalfUIState
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.aswgandalf.model.GandalfMainBannerComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import com.gartetra.aswgandalf.model.GandalfTopProductsComponent
import gandalf.GandalfRepository
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** The home tab's CMS feed (HomePageComponentsRepository) and a CMS page opened in its place. */
@RunWith(RobolectricTestRunner::class)
class CmsPageTest {
    companion object {
        /**
         * The test reaches into this server's failing set to make one page request fail.
         */
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * Returns the first state that is done loading for the given url, or throws after ten seconds;
     * matching the url keeps a state for an earlier page from being taken.
     */
    private fun StateFlow<GandalfUIState>.loaded(url: String) =
        runBlocking { withTimeout(10_000) { first { !it.isLoading && it.url == url } } }

    @Test
    fun theHomeFeedLoadsFromTheConfiguredPageKeepsItWhenTheServerFailsAndOpensAnotherPage() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val home = app.getLangConfigurationValue<String>("GandalfHomePageUrl")!!
        val loader = HomePageComponentsRepository(app, GandalfRepository())

        loader.load(false)
        val shown = loader.state.loaded(home).components
        assertEquals("Welkom terug", (shown.first() as GandalfMainBannerComponent).headline)
        assertEquals(listOf("Folder", "Winkels", "Favorieten"),
            shown.filterIsInstance<GandalfQuickLinksComponent>().single().gandalfIconLinkComponents?.map { it.linkName })
        assertEquals("Milde shampoo voor droog haar 250 ml",
            shown.filterIsInstance<GandalfTopProductsComponent>().single().gandalfProducts?.first()?.name)
        // The run of three promotion banners is one block where the run began, cut to the configured two.
        assertEquals(listOf("home-promo", "home-promo-2"), (shown[2] as PromoBannerBlock).promoBanners.map { it.uid })
        // No loose banner is left, so the whole run went into the block.
        assertTrue(shown.none { it is GandalfPromoBannerComponent })
        // the tile's image, at the URL the product names, is the stand-in's placeholder (200 px wide)
        val image = shown.filterIsInstance<GandalfTopProductsComponent>().single().gandalfProducts?.first()?.images?.first()?.url
        // Glide's blocking get refuses to run on the main thread, so it runs in a common-pool
        // future, awaited for up to ten seconds.
        val bitmap = CompletableFuture.supplyAsync { Glide.with(app).asBitmap().load(image).submit().get() }
        assertEquals(200, bitmap.get(10, TimeUnit.SECONDS).width)

        // Naming home.json makes the server fail that page until the set is cleared.
        server.gandalf.failing += "home.json"
        loader.refresh()
        // Same count as before: the failed refresh kept the components already shown.
        assertEquals(shown.size, loader.state.loaded(home).components.size)
        server.gandalf.failing.clear()

        // The configured template carries a {pageId} placeholder, filled here with zomer.
        val page = app.getLangConfigurationValue<String>("GenericGandalfPageUrl")!!.replace("{pageId}", "zomer")
        // The wait below keys on this new url, so the home page's state cannot satisfy it.
        loader.loadUrl(true, page)
        val zomer = loader.state.loaded(page)
        assertEquals("Zomerklaar", (zomer.components.first() as GandalfMainBannerComponent).headline)
        // publishEnd is compared as the raw string the page carries.
        assertEquals("2027-08-31T23:59:59+0000", zomer.pageProperties?.publishEnd)
    }
}
