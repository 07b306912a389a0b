/*
 * Checks that CategoryDetailViewModel loads a tab's category tiles from a local ShopServer. It
 * also checks that when the server is in maintenance the view model reports an error and keeps the
 * tiles it already shows. Each test waits for the app to reach READY, then drives the view model
 * through the loaded helper, which calls loadCategory and pumps the main looper until the state
 * settles. The server is shared by the whole class. Its maintenance flag is reset in a finally
 * block, so a failing assertion does not leave the server in maintenance for the other test.
 */
package app.taxonomy

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class CategoryDetailViewModelTest {
    companion object {
        /**
         * One server for the whole class, started before the first test and stopped after the
         * last, so every test talks to the same port and data.
         */
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Returns the first state after loadCategory that no longer equals the state from before the
     * call and is either done loading or carries an error; fails the test after 10 seconds.
     */
    private fun CategoryDetailViewModel.loaded(tab: String, uid: String): CategoryDetailState {
        val before = uiState.value
        loadCategory(tab, uid)
        val end = System.currentTimeMillis() + 10_000
        // An error ends the wait even while isLoading is still true, so a failed load is returned
        // instead of running into the timeout.
        while (uiState.value.let { it == before || (it.isLoading && it.error == null) }) {
            if (System.currentTimeMillis() > end) fail("the category did not load")
            // Idling the main looper runs posted state updates under Robolectric, and the short
            // sleep lets background work progress between idles.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return uiState.value
    }

    @Test
    fun aCategoryOfAPromotionsTabShowsItsTiles() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = CategoryDetailViewModel(app)

        val hair = viewModel.loaded("aanbiedingen", "cat-haar")
        assertEquals(listOf("promo-2e-halve-prijs", "promo-1-1-gratis"), hair.tiles?.map { it.code })
        assertNull(hair.error)

        // a category the tab does not hold, and a tab the container does not hold, show no tiles
        assertEquals(emptyList<String>(), viewModel.loaded("aanbiedingen", "cat-winkel").tiles?.map { it.code })
        // An unknown tab gives null tiles, whereas an unknown category in a known tab gives an
        // empty list.
        assertNull(viewModel.loaded("onbekend", "cat-haar").tiles)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndKeepsTheTiles() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = CategoryDetailViewModel(app)
        val shown = viewModel.loaded("winkel", "cat-winkel").tiles
        assertEquals(listOf("promo-winkel-3-voor-2"), shown?.map { it.code })

        // Maintenance makes the promotions request fail, and the view model surfaces that as the
        // error message checked below.
        server.maintenance = true
        try {
            val failed = viewModel.loaded("aanbiedingen", "cat-huid")
            assertEquals("can't get promotions", failed.error?.message)
            // the tiles shown stay, and the loading ends
            assertEquals(shown, failed.tiles)
            assertFalse(failed.isLoading)
        } finally {
            server.maintenance = false
        }
    }
}
