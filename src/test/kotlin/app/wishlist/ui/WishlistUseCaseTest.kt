/*
 * Checks WishlistUseCase.wishlistUiState against a ShopServer shared by the class. The user is
 * signed in and their profile put on app.user. Products 100001 and 100002 are then added to a
 * named list one at a time, each time waiting for the repository to show the product. The combined
 * state should list both with cart quantity 0 until one is put in the cart. awaitState polls a
 * supplier while idling the main looper, and the use case runs on a Default-dispatcher scope that
 * is cancelled in finally.
 */
package app.wishlist.ui

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.WishlistRepository
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** The wishlist screen's state: the signed-in user's saved products with their cart quantities. */
@RunWith(RobolectricTestRunner::class)
class WishlistUseCaseTest {
    companion object {
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /** Runs the main looper (the user's LiveData is observed there) until [last] satisfies [done]. */
    private fun <T> awaitState(last: () -> T?, done: (T) -> Boolean): T {
        // The wait gives up after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Returns the first non-null value that done accepts.
            last()?.takeIf(done)?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // fail always throws. The throw below only gives the function a value the compiler
        // accepts.
        fail("the state did not arrive; last: ${last()}")
        throw IllegalStateException()
    }

    @Test
    fun savedProductsAreListedWithTheirCartQuantities() {
        app.startSignedIn()
        // The profile is set directly from getUser instead of waiting for the app to load it.
        app.user.value = runBlocking { app.apiServices.userController.getUser() }.body

        // SupervisorJob keeps one failing child from cancelling the collector and the use case's
        // other work.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val cart = CartRepository(app)
        val wishlist = WishlistRepository(app, app, app.apiServices, cart)
        val useCase = WishlistUseCase(app, scope, cart, wishlist, MarketplaceRepository(app.apiServices),
            NotifyProductsRepository(app, app, app.apiServices))
        var last: WishListUiState? = null
        // last holds the most recent emission, read by the awaits below.
        useCase.wishlistUiState.onEach { last = it }.launchIn(scope)
        try {
            // The signed-in user's wishlist is read as the repository sees the user.
            awaitState({ wishlist.wishlistState.value }) { it.wishlist != null && !it.isLoading }
            // Both products go into this same named list.
            val list = ProductListId.Named("favorieten")
            for (code in listOf("100001", "100002")) {
                val product = runBlocking { app.apiServices.productController.getProductDetail(code) }.body
                // toggleWishlist returns true when the product was added.
                assertEquals(true, runBlocking { wishlist.toggleWishlist(product, 0, list, false, null) })
                // each wish reads the list again; these reads answer in any order, the last one read is kept: one at a time
                awaitState({ wishlist.wishlistState.value }) { state -> !state.isLoading && state.wishlist?.entries.orEmpty().any { it.product?.code == code } }
            }
            // Both items listed and loading finished.
            val listed = awaitState({ last }) { it.items.size == 2 && !it.isLoading }
            assertTrue(listed.isAvailable)
            assertEquals(listOf("100001", "100002"), listed.items.map { it.productUiState.product.code })
            // Both are marked as in the wishlist, and neither is in the cart yet.
            assertTrue(listed.items.all { it.productUiState.inWishlist && it.productUiState.quantity == 0 })

            // Put in the cart from the list, the item shows its cart quantity.
            assertTrue(runBlocking { cart.updateQuantity(listed.items[1].productUiState.product, 2) } is CartRepository.Result.Success)
            // After the cart is refreshed, the use case has to combine the new cart with the
            // wishlist.
            runBlocking { cart.refreshCart() }
            val inCart = awaitState({ last }) { it.items.size == 2 && it.items[1].productUiState.quantity == 2 }
            // The other item keeps quantity 0.
            assertEquals(0, inCart.items[0].productUiState.quantity)
        } finally {
            // Runs even when an assertion fails, ending the collector and the use case's work.
            scope.cancel()
        }
    }
}
