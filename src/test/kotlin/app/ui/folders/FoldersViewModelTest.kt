/*
 * Drives FoldersViewModel over a FoldersComponentsRepository backed by the local server. The page
 * loads with a title component followed by a promo-banner block. A selected component survives a
 * repository refresh, and clearing the selection leaves the components as they were. Every wait
 * goes through awaitMain. The refresh is detected by a new state timestamp, because the loading
 * flag alone could be read before the reload starts.
 */
package app.ui.folders

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import app.gandalf.promo.PromoBannerBlock
import app.network.repository.FoldersComponentsRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import gandalf.GandalfRepository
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
class FoldersViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * Passes a fixed label to awaitMain along with the condition, which is rechecked until it
     * holds.
     */
    private fun waitFor(condition: () -> Boolean) = awaitMain("the view model's state", condition = condition)

    @Test
    fun theFoldersPageShowsAndABannerOpensInTheGridUntilClosed() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // The same repository instance goes to the view model and is refreshed later by the test,
        // so that refresh reaches the view model's state.
        val repository = FoldersComponentsRepository(app, GandalfRepository())

        val vm = FoldersViewModel(app, repository)
        waitFor { vm.uiState.value.components.isNotEmpty() && !vm.uiState.value.isLoading }

        val page = vm.uiState.value
        assertEquals("folders-title", page.components.first().uid)
        // single() also asserts that the block holds exactly one banner.
        val week = (page.components[1] as PromoBannerBlock).promoBanners.single()
        assertEquals("Weekfolder", (week as GandalfPromoBannerComponent).headline)

        vm.selectComponent(page.components[1])
        waitFor { vm.uiState.value.selectedComponent != null }
        // the opened banner stays open while the page reloads
        val shownAt = vm.uiState.value.timestamp
        repository.refresh()
        // Requiring a new timestamp as well as loading ended keeps this from passing on the state
        // from before the refresh.
        waitFor { !vm.uiState.value.isLoading && vm.uiState.value.timestamp != shownAt }
        assertEquals(page.components[1], vm.uiState.value.selectedComponent)

        vm.clearSelectedComponent()
        waitFor { vm.uiState.value.selectedComponent == null }
        // After clearing, the component list still equals the one from the first load.
        assertEquals(page.components, vm.uiState.value.components)
    }
}
