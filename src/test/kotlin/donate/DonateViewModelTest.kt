/*
 * Loads donation pages through DonateViewModel and a CMS repository from JSON served by the shop
 * server. Each test awaits a READY start, builds a view model and calls loadDonate with a URL on
 * the server. It then runs the main looper until the state stops loading, and checks either the
 * paragraph components or the exception.
 */
package donate

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import gandalf.GandalfRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class DonateViewModelTest {
    companion object {
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private fun DonateViewModel.awaitLoaded(): DonateState {
        // After 10 s it returns the state even if it is still loading, so a stuck load fails on
        // the assertions that follow rather than here.
        val until = System.currentTimeMillis() + 10_000
        while (state.value.isLoading && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state.value
    }

    @Test
    fun theDonationPageShowsItsParagraphsAndOpensTheFirstLinkOfOne() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = DonateViewModel(GandalfRepository())

        viewModel.loadDonate("${server.baseUrl}/gandalf/doneren.json")
        val state = viewModel.awaitLoaded()
        assertNull(state.exception)
        val paragraphs = state.components.orEmpty().filterIsInstance<GandalfCMSParagraphComponent>()
        assertEquals(2, paragraphs.size)
        // paragraphUrl gives the first link of a paragraph, and null for a paragraph without a
        // link.
        assertEquals("https://www.example.nl/doneren/voedselbank", viewModel.paragraphUrl(paragraphs[0]))
        assertNull(viewModel.paragraphUrl(paragraphs[1]))
    }

    @Test
    fun aPageTheServerDoesNotHaveEndsInAnError() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = DonateViewModel(GandalfRepository())

        viewModel.loadDonate("${server.baseUrl}/gandalf/bestaat-niet.json")
        val state = viewModel.awaitLoaded()
        assertNotNull(state.exception)
        // When loading fails, components stay null rather than becoming an empty list.
        assertNull(state.components)
    }
}
