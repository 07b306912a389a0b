/*
 * Checks how ProductUseCase turns a list of products into tile states, signed in against a local
 * ShopServer. The `states` helper builds a fresh use case and its repositories on a private
 * coroutine scope. It collects the first list the flow emits, pumping the Robolectric main looper
 * while it waits up to ten seconds, and cancels the scope afterwards. The one test builds products
 * covering zero limits, no stock, no price, too little stock for the minimum, and multi-buy with
 * and without values. It then checks both the available-only list and the full list of states.
 */
package app.offers

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.WishlistRepository
import app.ui.common.CustomerType
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus
import com.gartetra.asw.consumer2.network.model.store.StoreStockLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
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
import stubs.server.ShopServer

/** The rules of a product tile's state: what may be ordered, how much, and of which kind. */
@RunWith(RobolectricTestRunner::class)
class ProductUseCaseTest {
    companion object {
        /**
         * A single server for the whole class, started before the first test and stopped after the
         * last; every test class in this document binds the same port 8480.
         */
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * The defaults give an in-stock product priced 2.5 with no order limits and no multi-buy; a
     * null price gives a product with no Price object at all, not a zero price.
     */
    private fun product(code: String, stock: Int?, status: StockLevelStatus = StockLevelStatus.IN_STOCK, price: Double? = 2.5,
                        min: Int? = null, max: Int? = null, multiBuy: Boolean? = null, multiBuyValues: List<String>? = null) =
        Product(code = code, price = price?.let { Price(value = it) }, stock = StoreStockLevel(stock, status),
            minOrderQuantity = min, maxOrderQuantity = max, multiBuy = multiBuy, multiBuyValues = multiBuyValues)

    /**
     * Each call builds its own scope and its own repositories, so two calls share only the
     * application object and what it holds.
     */
    private fun states(products: List<Product>, onlyAvailable: Boolean): List<ProductUiState> {
        // SupervisorJob keeps one failing child from cancelling the rest; Dispatchers.Default runs
        // the flow off the test thread while the loop below idles the main looper.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val cart = CartRepository(app)
        val useCase = ProductUseCase(app, scope, cart, WishlistRepository(app, app, app.apiServices, cart),
            MarketplaceRepository(app.apiServices), NotifyProductsRepository(app, app, app.apiServices))
        // Holds only the latest emission; the loop returns the first non-null list it sees, even
        // if a later emission would differ.
        var last: List<ProductUiState>? = null
        useCase.createMultipleUiStateFlow(products, onlyAvailable).onEach { last = it }.launchIn(scope)
        try {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                last?.let { return it }
                // Robolectric's main looper runs posted work only when idled, so anything the use
                // case posts to the main thread would otherwise never run.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // fail throws AssertionError; the throw after it only gives the block a return type
            // and is never reached.
            fail("no product states")
            throw IllegalStateException()
        } finally {
            // Runs on return as well as on failure, stopping the collector and all use case work
            // started on this scope.
            scope.cancel()
        }
    }

    @Test
    fun tilesFollowStockPriceAndOrderLimits() {
        // States report a logged-in user only after sign-in and once app.user holds the user
        // fetched from the stub server.
        app.startSignedIn()
        app.user.value = runBlocking { app.apiServices.userController.getUser() }.body

        val products = listOf(
            product("in", stock = 20, max = 0, min = 0),
            product("sold-out", stock = 0, status = StockLevelStatus.OUTOFSTOCK),
            product("no-price", stock = 20, price = null),
            product("too-few", stock = 2, min = 3),
            product("multi", stock = 20, multiBuy = true, multiBuyValues = listOf("2 voor 5,00")),
            product("multi-empty", stock = 20, multiBuy = true),
        )

        // Offered for sale: out-of-stock and unpriced products are left out (only the shop's flag counts).
        assertEquals(listOf("in", "too-few", "multi", "multi-empty"), states(products, true).map { it.product.code })

        // Product codes are unique here, so associateBy loses no state.
        val all = states(products, false).associateBy { it.product.code }
        // A limit of 0 means none: no maximum, a minimum of 1.
        assertNull(all.getValue("in").cartMaxOrderQuantity)
        // Worked case: "in" has min = 0 and max = 0, which yield no maximum and a minimum of 1.
        assertEquals(1, all.getValue("in").cartMinOrderQuantity)
        assertFalse(all.getValue("in").isOutOfStock)
        // Fewer in stock than the minimum order is out of stock too.
        assertTrue(all.getValue("too-few").isOutOfStock)
        // "too-few" has stock 2 against min 3, so it counts as out of stock even though its status
        // is IN_STOCK.
        assertTrue(all.getValue("sold-out").isOutOfStock)
        // Multi-buy only with its values.
        assertEquals(CustomerType.MULTI_BUY, all.getValue("multi").cartProductType)
        // multiBuy is true but multiBuyValues is null, so the type stays NORMAL.
        assertEquals(CustomerType.NORMAL, all.getValue("multi-empty").cartProductType)
        // Holds for all six products, including the ones left out of the available-only list.
        assertTrue(all.values.all { it.isLoggedUser && it.quantity == 0 })
    }
}
