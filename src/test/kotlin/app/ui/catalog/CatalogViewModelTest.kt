/*
 * Builds CatalogViewModel against the local ShopServer and checks the category tree it exposes.
 * The tree has one entry per category, keyed by buildCategoryKey(level, id) with the root at level
 * 0. A category without a colour takes its parent's. The quick-link and reset flags of its UI
 * state are checked too. The test waits up to ten seconds for loading to end, then walks every
 * node's subcategories to prove each child is reachable one level down.
 */
package app.ui.catalog

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.offers.CatalogUseCase
import com.gartetra.asw.consumer2.app.ConsumerApp
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class CatalogViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun theCategoryTreeOpensOneScreenPerCategoryReachableByItsRoute() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = CatalogViewModel(app, CatalogUseCase())

        val end = System.currentTimeMillis() + 10_000
        // Unlike the other waits, this loop ends quietly on timeout; the assertFalse below then
        // reports a load that never finished.
        while (viewModel.categories.value.isLoading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val state = viewModel.categories.value
        assertFalse(state.isLoading)

        // the root screen sits at the route the host starts on
        val root = state.categories.getValue(viewModel.buildCategoryKey(0, "RootCategory"))
        assertEquals(0, root.level)
        assertEquals(listOf("Verzorging", "Make-up", "Gezondheid"), root.hierarchy.subcategories?.map { it.name })

        // every subcategory is found under the route the screen builds for it, one level down
        state.categories.values.forEach { node ->
            node.hierarchy.subcategories.orEmpty().forEach { child ->
                val childNode = state.categories[viewModel.buildCategoryKey(node.level + 1, child.id!!)]
                assertNotNull("no screen for ${child.id}", childNode)
                assertEquals(node.level + 1, childNode!!.level)
            }
        }
        // The root, its three children and six more below them make ten entries, so no category is
        // duplicated or stored outside the tree.
        assertEquals(1 + 3 + 6, state.categories.size)

        // a category takes its own colour; a subcategory without one takes its parent's
        assertEquals(0xFF7BB4E3L, state.categories.getValue("1-verzorging").color)
        assertEquals(0xFF7BB4E3L, state.categories.getValue("2-haarverzorging").color)
        assertEquals(0xFFE38BB4L, state.categories.getValue("2-lippen").color)
        assertEquals(0xFFFFFFFFL, root.color)

        // no one signed in: no quick links
        assertFalse(viewModel.uiState.value.showQuickLinks)
        // The looper is idled so that any update resetCategories posts is applied before the flag
        // is read.
        viewModel.resetCategories()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.uiState.value.shouldResetRootLevel)
    }
}
