/*
 * Builds cart tracking events from hand-made products, entries and carts, and compares the string
 * values of their params. The last test posts a basket through the analytics repository and reads
 * the posted JSON back from the server's record of events. The server runs for the whole class on
 * port 8480, which that repository's URL names.
 */
package events

import app.analytics.event.CartTrackingEvent
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import gardetor.GardetorAnalyticsRepository
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShopServer

/** What the cart events send: GA4 item params from a cart entry, cart totals, Gardetor's basket post. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartEventParamsTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val euro = Price(currencyIso = "EUR", value = 2.49)
    private val shampoo = Product(code = "1001", name = "Shampoo", price = euro)
    private val soap = Product(code = "1002", name = "Zeep", price = Price(currencyIso = "EUR", value = 1.0))

    /**
     * Reduces each param to its value, so both an absent param and one whose value is null read as
     * null in the assertions.
     */
    private fun values(event: tracking.TrackingEvent) = event.params().mapValues { it.value?.value }

    @Test fun addToCartFromACartEntrySendsTheEntrysProductAndQuantity() {
        val entry = OrderEntry(entryNumber = 0, quantity = 3, product = shampoo)

        // The quantity comes from the entry, or 0 if the entry has none; 1 is the index, as the
        // expected index param shows.
        val event = AddToCartEvent(entry.product!!, entry.quantity ?: 0, 1, ProductListId.Custom())

        assertEquals("add_to_cart", event.name)
        // Every value is a string, so the price 2.49 becomes "2.49" and the quantity 3 becomes
        // "3"; item_list_id is the list id's toString.
        assertEquals(
            mapOf(
                "item_id" to "1001", "item_name" to "Shampoo", "price" to "2.49", "currency" to "EUR",
                "quantity" to "3", "index" to "1", "item_list_id" to "Custom(label=Custom)",
            ),
            values(event),
        )
        // A product without a price sends no price or currency.
        val unpriced = values(BasketEvent(Product(code = "1003"), 1, 0, ProductListId.BASKET))
        assertEquals(null, unpriced["price"])
        assertEquals(null, unpriced["currency"])
        // The basket event is named remove_from_cart.
        assertEquals("remove_from_cart", BasketEvent(shampoo, 1, 0, ProductListId.BASKET).name)
    }

    @Test fun theCartEventSumsItsEntries() {
        val cart = Cart(
            entries = listOf(OrderEntry(quantity = 3, product = shampoo), OrderEntry(quantity = 2, product = soap)),
            totalPrice = Price(currencyIso = "EUR", value = 9.47),
        )

        val params = values(CartTrackingEvent(cart))

        // 9.47 is both the cart's totalPrice and the entries' sum, 3 x 2.49 + 2 x 1.00.
        assertEquals("9.47", params["value"])
        assertEquals("EUR", params["currency"])
        // items joins the product codes with commas in entry order, and quantity adds 3 and 2 to
        // give 5.
        assertEquals("1001,1002", params["items"])
        assertEquals("5", params["quantity"])
    }

    @Test fun gardetorGetsTheBasketOfTheCartScreen() = runBlocking {
        val repository = GardetorAnalyticsRepository("http://127.0.0.1:8480/gardetor-analytics/")
        val cart = Cart(entries = listOf(OrderEntry(quantity = 2, product = soap)))

        // The returned boolean must be true for this post.
        assertTrue(repository.trackBasketList("app", GardetorAnalyticsRepository.ScreenType.CART, cart))

        // last() takes the newest event the server recorded, which is the post just made.
        val posted = server.gardetorAnalytics.events.last().asJsonObject
        assertEquals("basket_list", posted["event"].asString)
        assertEquals("cart", posted["screen"].asString)
        // Each product in the posted array carries the code and quantity of its cart entry.
        assertEquals("1002", posted["products"].asJsonArray[0].asJsonObject["code"].asString)
        assertEquals(2, posted["products"].asJsonArray[0].asJsonObject["quantity"].asInt)
    }
}
