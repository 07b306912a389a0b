/*
 * Drives CheckoutViewModel against a ShopServer started per test, for a signed-in user whose cart
 * holds two of product 100001. After each call, awaitState polls uiState on the main looper until
 * loading has finished and the expected field is present. The first test covers the delivery modes
 * and home delivery with its six slots. It books a slot, has a slot refused and then switches to
 * pickup. The second test finds a store by town and saves it for pickup, then tries an unknown
 * store. The cart's delivery mode is read back from the same CartRepository the view model writes
 * through.
 */
package checkout

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** The checkout page's delivery choice through CheckoutViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CheckoutViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var server: ShopServer
    private lateinit var repository: CartRepository
    private lateinit var viewModel: CheckoutViewModel

    @Before fun fillCart() {
        // A new server per test, so the address and delivery mode set by one test do not reach the
        // other.
        server = ShopServer(8480).start()
        app.startSignedIn()
        repository = CartRepository(app)
        runBlocking {
            repository.refreshCart()
            repository.updateQuantity(Product(code = "100001"), 2)
        }
        // The view model shares the repository, so the cart's delivery mode can be checked through
        // it.
        viewModel = CheckoutViewModel(app, repository)
    }

    @After fun stopServer() { server.stop() }

    private fun awaitState(what: String, test: (CheckoutUiState) -> Boolean): CheckoutUiState {
        // isLoading must also be false, so a state caught in the middle of a request is not taken.
        awaitMain("a state with $what", 10_000) { !viewModel.uiState.value.isLoading && test(viewModel.uiState.value) }
        return viewModel.uiState.value
    }

    @Test
    fun homeDeliveryNeedsABookedSlotAndPickupGoesOnAtOnce() {
        // the user's address is her cart's delivery address
        server.users.find("anna.devries@example.nl")!!.add("defaultAddress", com.google.gson.JsonParser.parseString(
            """{"line1": "Damstraat", "line2": "1", "postalCode": "1012 JM", "town": "Amsterdam", "country": {"isocode": "NL"}}"""))

        viewModel.refresh()
        var state = awaitState("the delivery modes") { it.deliveryModes != null }
        // Delivery is listed before pickup, nothing is selected and proceeding is disabled.
        assertEquals(listOf(DeliveryType.DELIVERY, DeliveryType.PICKUP), state.deliveryModes?.items?.map { it.type })
        assertFalse(state.isOnlyDelivery)
        assertEquals(DeliveryType.NONE, state.selectedType)
        assertFalse(state.isProceedButtonEnabled)
        assertEquals("1012 JM", state.deliveryAddress?.postalCode)

        viewModel.selectDeliveryMode(state.deliveryModes!!.items.first { it.type == DeliveryType.DELIVERY })
        state = awaitState("home delivery with its slots") { it.selectedType == DeliveryType.DELIVERY }
        val slots = state.deliverySlots!!
        // Of the six slots, the three cheaper ones all start at 09:00.
        assertEquals(6, slots.size)
        // the free morning slots are the cheaper ones
        assertEquals(listOf("09:00", "09:00", "09:00"), slots.filter { it.hasLowerPrice }.map { it.deliverySlot.from })
        assertFalse(state.isProceedButtonEnabled)

        val evening = slots.first { it.deliverySlot.from == "18:00" }
        // Booking the first slot that starts at 18:00.
        viewModel.selectDeliverySlot(evening)
        state = awaitState("a booked slot") { it.selectedSlot != null }
        assertEquals(evening.deliverySlot.code, state.selectedSlot?.deliverySlot?.code)
        // Exactly one slot is marked as selected.
        assertEquals(1, state.deliverySlots!!.count { it.isSelected })
        assertTrue(state.isProceedButtonEnabled)

        // a slot the shop does not offer is refused and shown as an error, the booked one stays
        viewModel.selectDeliverySlot(evening.copy(deliverySlot = evening.deliverySlot.copy(code = "1999-01-01-1800")))
        state = awaitState("the refused slot") { it.error != null }
        assertEquals(evening.deliverySlot.code, state.selectedSlot?.deliverySlot?.code)
        // The error is cleared before switching to pickup.
        viewModel.clearError()

        viewModel.selectDeliveryMode(state.deliveryModes!!.items.first { it.type == DeliveryType.PICKUP })
        state = awaitState("pickup") { it.selectedType == DeliveryType.PICKUP }
        // Pickup has no slots and can proceed at once, and the cart now has the pickup delivery
        // mode.
        assertNull(state.deliverySlots)
        assertTrue(state.isProceedButtonEnabled)
        assertEquals("PICKUP_IN_STORE", repository.state.value.cart?.deliveryMode?.code)
    }

    @Test
    fun pickupInAStoreFoundByTown() {
        viewModel.refresh()
        awaitState("the delivery modes") { it.deliveryModes != null }

        // The lower-case town finds exactly one store.
        viewModel.searchStores("utrecht")
        var state = awaitState("the stores in Utrecht") { it.closestStores != null }
        val store = state.closestStores!!.single()
        assertEquals("Utrecht Oudegracht", store.stock.displayName)
        val storeData = store.response.pickupLocation?.storeMasterData
        // The store's code comes from its master data, not from its display name.
        assertEquals("1002", storeData?.code)

        // nothing is sent before a store is picked
        viewModel.savePickupStore()
        // The second argument is 1 here and 2 for the unknown store below.
        viewModel.selectPickupStore(storeData, 1)
        viewModel.savePickupStore()
        // Saving the store switches the selection to pickup.
        state = awaitState("pickup in the store") { it.selectedType == DeliveryType.PICKUP }
        assertTrue(state.isProceedButtonEnabled)
        assertEquals("1002", state.pickupStoreData?.code)
        assertEquals("PICKUP_IN_STORE", repository.state.value.cart?.deliveryMode?.code)

        // a store the shop does not know is refused
        viewModel.selectPickupStore(storeData?.copy(code = "9999"), 2)
        viewModel.savePickupStore()
        state = awaitState("the refused store") { it.error != null }
        // After the refusal the selection is still pickup.
        assertEquals(DeliveryType.PICKUP, state.selectedType)
    }
}
