/*
 * Loads products by code into a ProductDetailViewModel built over new repositories, with the local
 * ShopServer answering, once for a signed-in user and once for a guest. awaitProduct idles the
 * main looper until the state holds the requested product and is no longer in progress, and each
 * loadProduct call is awaited this way before the next. The checks cover the name, the
 * product-format images, the stock state and label, the variant choice, clearing on a null code,
 * and the certifications that arrive later for a pharmacy product.
 */
package productdetail

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.awaitStart
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cart.CartUseCase
import app.gardetor.GardetorRepository
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.ProductsRepository
import app.network.repository.WishlistRepository
import app.repository.ProductRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.ImageFormat
import gardetor.kv.GardetorUseCase
import kotlinx.coroutines.runBlocking
import network.GardetorServiceFactory
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.CartSharedPreferences
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class ProductDetailViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * The code is compared with null as well, so awaitProduct(null) waits until no product is
     * shown. It waits up to 10 s, with 20 ms between rounds.
     */
    private fun ProductDetailViewModel.awaitProduct(code: String?): ProductDetailUiState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val state = productDetailUiState.value
            if (!state.isInProgress && state.productUiState?.product?.code == code) return state
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        fail("product $code not shown")
        // fail throws, so this line is never reached; it lets the function end without returning a
        // state.
        throw IllegalStateException()
    }

    /** The product page's view model over new repositories on the app's services. */
    private fun newViewModel(): ProductDetailViewModel {
        // One CartRepository is shared by the wishlist repository and the cart use case. The
        // Gardetor product repository points at the same port 8480 as the ShopServer.
        val cart = CartRepository(app)
        return ProductDetailViewModel(
            app, ProductsRepository(app.apiServices), cart, WishlistRepository(app, app, app.apiServices, cart),
            MarketplaceRepository(app.apiServices), NotifyProductsRepository(app, app, app.apiServices), PowerReviewsRepository(null),
            GardetorUseCase(GardetorRepository(ProductRepository("http://localhost:8480/", GardetorServiceFactory()))),
            CartUseCase(cart, CartSharedPreferences(app)),
        )
    }

    @Test
    fun theProductPageShowsTheProductByCodeAndMarksItOutOfStock() {
        app.startSignedIn()
        // The current user is fetched from the server and put into app.user before the view model
        // is built.
        app.user.value = runBlocking { app.apiServices.userController.getUser() }.body

        val viewModel = newViewModel()

        viewModel.loadProduct("100002")
        val shown = viewModel.awaitProduct("100002")
        assertEquals("Conditioner met arganolie 200 ml", shown.productUiState!!.product.name)
        // the gallery (ProductGallery) pages over its product-format images
        assertEquals(2, shown.productUiState!!.product.galleryImages.orEmpty().count { it.format == ImageFormat.PRODUCT })
        assertFalse(shown.productUiState!!.isOutOfStock)
        assertNull(shown.productUiState!!.outOfStockLabel)
        // one colour, one size: no variant choice offered
        assertFalse(viewModel.variantsState.value.colorVariantState.isValid())
        assertTrue(viewModel.variantsState.value.variants.colorVariantCodes.isEmpty())

        // the shop's out-of-stock product can't be ordered and says when it is back
        viewModel.loadProduct("200002")
        val soldOut = viewModel.awaitProduct("200002").productUiState!!
        assertTrue(soldOut.isOutOfStock)
        assertEquals("Binnenkort weer online verkrijgbaar", soldOut.outOfStockLabel)

        // no code: the page is emptied
        viewModel.loadProduct(null)
        assertNull(viewModel.awaitProduct(null).productUiState)
        // A null code also empties the view model's product cache.
        assertTrue(viewModel.productCache.isEmpty())
    }

    @Test
    fun aGuestSeesTheProductPageToo() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // After a plain start no user is set, so the page is loaded as a guest.
        assertNull(app.user.value)
        val viewModel = newViewModel()
        viewModel.loadProduct("300001")
        val shown = viewModel.awaitProduct("300001").productUiState!!
        assertFalse(shown.isLoggedUser)
        assertEquals("Vitamine C 500 mg 60 tabletten", shown.product.name)

        // a pharmacy product's certifications come from the CMS
        viewModel.loadProduct("300002")
        viewModel.awaitProduct("300002")
        // The certifications arrive after the product itself, so a second wait follows
        // awaitProduct.
        awaitMain("the certifications arrive", 10_000) { viewModel.productDetailUiState.value.medicalCertifications.isNotEmpty() }
        assertEquals("/apotheek/keurmerk", viewModel.productDetailUiState.value.medicalCertifications.single().urlLink)
    }
}
