/*
 * Drives MissingOffersViewModel end to end against the shop server on port 8480. Before each test
 * it starts the server, signs in, fills a real CartRepository with one promoted and one plain
 * product, and builds the view model on a CartUseCase over that repository. The test starts
 * collection, then waits through awaitMain for a loaded uiState that matches. It then changes,
 * deletes and restores the promoted entry, and after each step compares the listed product codes
 * and quantities.
 */
package checkout

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cart.CartUseCase
import app.network.repository.CartRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.CartSharedPreferences
import stubs.server.ShopServer

/** The missed-promotions page through MissingOffersViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MissingOffersViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var server: ShopServer
    private lateinit var repository: CartRepository
    private lateinit var viewModel: MissingOffersViewModel

    @Before fun fillCart() {
        // A fresh server for each test, started before sign-in because startSignedIn requires the
        // start to end READY, which fails without a server.
        server = ShopServer(8480).start()
        app.startSignedIn()
        repository = CartRepository(app)
        runBlocking {
            repository.refreshCart()
            // the day cream has "2e halve prijs"; the shampoo has no promotion
            repository.updateQuantity(Product(code = "100003"), 1)
            repository.updateQuantity(Product(code = "100001"), 1)
        }
        // Built only after the cart holds both products, so its first collected state already
        // shows them.
        viewModel = MissingOffersViewModel(app, CartUseCase(repository, CartSharedPreferences(app)))
    }

    @After fun stopServer() { server.stop() }

    private fun awaitState(what: String, test: (MissingOffersUiState) -> Boolean): MissingOffersUiState {
        // A state that is still loading never satisfies the wait, so each check sees a finished
        // change; the wait gives up after 10 s of real time.
        awaitMain("a state with $what", 10_000) { !viewModel.uiState.value.isLoading && test(viewModel.uiState.value) }
        return viewModel.uiState.value
    }

    /**
     * Null when there is no cart state, so a missing cart and an empty list of entries are
     * different results in the waits below.
     */
    private fun MissingOffersUiState.lines() = cartState?.entries?.map { it.productCode to it.quantity }

    @Test
    fun onlyEntriesWithPromotionsAreShownWhileTheyAreChanged() {
        viewModel.startCollect(false)
        // Only the day cream is listed even though the cart also holds the shampoo, because the
        // page shows only entries with promotions.
        var state = awaitState("the day cream alone") { it.isCartLoaded && it.lines() == listOf("100003" to 1) }
        assertEquals(listOf("Neem er nog 1 voor 2e halve prijs"), state.cartState!!.entries!!.single().entry?.missedOfferMessages?.single()?.messages)

        // a second one gets the promotion: still shown, now applied, and half off the second
        viewModel.updateEntry(0, state.cartState!!.entries!!.single(), 2)
        state = awaitState("two day creams") { it.lines() == listOf("100003" to 2) }
        val entry = state.cartState!!.entries!!.single()
        // The cart total checked next still counts the hidden shampoo at 3.49, and the half price
        // of the second 12.95 is 6.475, rounded up to 6.48.
        assertEquals("2e halve prijs", entry.entry?.appliedPromotions?.single()?.description)
        // 2 x 12.95 - 6.48 + 3.49
        assertEquals(22.91, state.cartState?.cart?.totalPrice?.value ?: 0.0, 0.001)

        // deleteEntry takes the entry first and the index second, the reverse of updateEntry's
        // order.
        viewModel.deleteEntry(entry, 0)
        // An empty list rather than null: the cart state stays present with no promoted entries
        // left.
        awaitState("no promotion entries") { it.lines() == emptyList<Pair<String, Int>>() }
        // restore must bring back the deleted entry with its quantity of two.
        viewModel.restore()
        awaitState("the day creams back") { it.lines() == listOf("100003" to 2) }
    }
}
