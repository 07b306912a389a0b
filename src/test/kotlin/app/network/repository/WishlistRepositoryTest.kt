/*
 * Drives WishlistRepository against a ShopServer on port 8480. A guest toggle comes first, then
 * sign-in through oauthManager and refreshWishlist. Products are then added and removed with
 * toggleWishlist, waiting on wishlistState after each change.
 */
package app.network.repository

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class WishlistRepositoryTest {
    companion object {
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Waits up to 10 s for a state that is not loading and has a wishlist, then returns its
     * entries' product codes. Null entries give an empty list, and withTimeout throws on timeout.
     */
    private fun WishlistRepository.codesOnceLoaded(): List<String?> = runBlocking {
        withTimeout(10_000) { wishlistState.first { !it.isLoading && it.wishlist != null } }
            .wishlist?.entries.orEmpty().map { it.product?.code }
    }

    /**
     * Fetches a product's detail from the server; body!! throws if the response has no body.
     */
    private fun product(code: String): Product = runBlocking { app.apiServices.productController.getProductDetail(code).body!! }

    @Test
    fun theHeartAddsAndRemovesProductsForASignedInUserAndTheListIsCleared() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val wishlist = WishlistRepository(app, app, app.apiServices, CartRepository(app))
        val shampoo = product("100001")
        val cream = product("100003")
        val list = ProductListId.Named("favorieten")

        // A guest has no wishlist: the heart does nothing.
        assertNull(runBlocking { wishlist.toggleWishlist(shampoo, 0, list, false, null) })

        assertTrue(runBlocking { app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123") }.isSuccessful)
        // Refreshed after the token is obtained, so the loaded list is the signed-in user's, which
        // starts empty.
        wishlist.refreshWishlist()
        assertEquals(emptyList<String>(), wishlist.codesOnceLoaded())

        // toggleWishlist answers true for the signed-in user, where it gave null for the guest.
        assertEquals(true, runBlocking { wishlist.toggleWishlist(shampoo, 0, list, false, null) })
        assertEquals(listOf("100001"), wishlist.codesOnceLoaded())
        assertEquals(true, runBlocking { wishlist.toggleWishlist(cream, 2, list, false, null) })
        // Waits for exactly two entries, since codesOnceLoaded could accept the earlier loaded
        // state with one entry.
        runBlocking { withTimeout(10_000) { wishlist.wishlistState.first { it.wishlist?.entries?.size == 2 && !it.isLoading } } }
        // Tapped again, the heart takes the product off.
        assertEquals(true, runBlocking { wishlist.toggleWishlist(shampoo, 0, list, false, null) })
        runBlocking { withTimeout(10_000) { wishlist.wishlistState.first { it.wishlist?.entries?.size == 1 && !it.isLoading } } }
        assertEquals(listOf("100003"), wishlist.codesOnceLoaded())

        runBlocking { wishlist.removeAll() }
        // removeAll counts as done once a state that is not loading shows an empty entry list.
        runBlocking { withTimeout(10_000) { wishlist.wishlistState.first { it.wishlist?.entries?.isEmpty() == true && !it.isLoading } } }
    }
}
