/*
 * Drives OrderConfirmationViewModel against the local ShopServer with a signed-in user. Before
 * each test, the app must reach READY, a user token is obtained, and a fresh view model receives
 * its repositories. After each test, teardown waits up to ten seconds for the account repository's
 * components before stopping Koin. The first two tests load an order, placed through the server or
 * built by hand, and poll the view model's state until a condition holds before checking cards and
 * groups. The third saves the newsletter preference and checks which flags it switches.
 */
package app.order.confirmation

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import app.consent.ConsentRepository
import app.network.repository.CartRepository
import app.network.repository.ComponentsRepository
import app.network.repository.GandalfAccountRepository
import app.network.repository.OffersRepository
import app.network.repository.OrdersHistoryRepository
import app.network.repository.PreviousPurchaseRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.product.Product
import checkout.DeliveryType
import com.gartetra.criteo.ASWCriteo
import datasource.LocalStorage
import datasource.getPrefsDataStore2
import kotlinx.coroutines.runBlocking
import order.consignment.ConsignmentKind
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.stopKoin
import org.junit.After
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class OrderConfirmationViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var viewModel: OrderConfirmationViewModel
    /**
     * The same instance is passed to the view model and read in teardown, so teardown waits on
     * exactly the state the view model's request fills.
     */
    private val account = GandalfAccountRepository(OffersRepository(ComponentsRepository()))

    /** The account page the view model asks for is fetched in the background: Koin stays until it is in. */
    @After
    fun stopKoinOnceTheAccountPageIsIn() {
        // withTimeoutOrNull returns null after ten seconds instead of throwing, so stopKoin runs
        // even when the page never arrives.
        runBlocking { withTimeoutOrNull(10_000) { account.state.first { it.components != null } } }
        stopKoin()
    }

    @Before
    fun signIn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // The token must be obtained before the view model is built; if the request fails, the
        // test fails here.
        runBlocking { assertTrue(app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123").isSuccessful) }
        val cart = CartRepository(app)
        viewModel = OrderConfirmationViewModel(
            app, ConsentRepository(), ASWCriteo(), cart, account,
            PreviousPurchaseRepository(), OrdersHistoryRepository(app, app.apiServices, LocalStorage(getPrefsDataStore2(app))),
        )
    }

    /**
     * Puts 2 of 100001 and 1 of 100002 into the server's current cart, then places that cart;
     * body!! throws if the response has no body.
     */
    private fun placeOrder(): Order = runBlocking {
        val items = listOf(OrderEntry(quantity = 2, product = Product(code = "100001")), OrderEntry(quantity = 1, product = Product(code = "100002")))
        assertTrue(app.apiServices.cartController.addToCartMulti(OrderEntries(items)).isSuccessful)
        app.apiServices.orderController.placeOrderV2("current").body!!
    }

    private fun awaitState(done: (OrderConfirmationState) -> Boolean): OrderConfirmationState {
        // runCatching swallows awaitMain's timeout, so the current state is returned either way
        // and the assertions that follow report what was missing.
        runCatching { awaitMain("the confirmation", condition = { done(viewModel.state.value) }) }
        return viewModel.state.value
    }

    @Test
    fun theOrderPlacedFromTheCartIsConfirmedAsOneHomeDelivery() {
        val order = placeOrder()

        viewModel.loadOrder(order)
        val state = awaitState { it.orderGroups.isNotEmpty() }

        assertEquals(order.code, state.orderData!!.label)
        // Destructuring needs at least three items; any cards after the third are not checked
        // here.
        val (header, next, shipment) = state.orderEntryItems
        assertTrue(header.isHeader)
        assertEquals("Bestelnummer: ${order.code}", header.subtitle.toString())
        assertEquals("Wat gebeurt er nu?", next.title)
        assertEquals("Je bestelling wordt bezorgd", shipment.title)
        assertEquals(ConsignmentKind.FP, shipment.consignmentKind)
        assertFalse(shipment.isPickup)
        // Nothing is consigned yet: all entries in one untitled group.
        val group = state.orderGroups.single()
        assertNull(group.title)
        assertEquals(listOf("100001", "100002"), group.entries.map { it.product?.code })
    }

    @Test
    fun shipmentsOfEachKindAreNumberedAcrossTheOrder() {
        fun group(code: String, marketplace: Boolean, digital: Boolean) = DeliveryOrderEntryGroup(
            entries = listOf(OrderEntry(quantity = 1, product = Product(code = code))), marketplace = marketplace, digital = digital,
        )
        // Built by hand with no server call: a pick-up order with three groups, none from the
        // marketplace, and the last two digital.
        val order = Order(
            code = "00020002",
            deliveryMode = DeliveryMode(type = DeliveryType.PICKUP.code),
            deliveryOrderGroups = listOf(group("100001", false, false), group("100002", false, true), group("100003", false, true)),
        )

        viewModel.loadOrder(order)
        val cards = awaitState { it.orderEntryItems.isNotEmpty() }.orderEntryItems

        // Header and "what happens next", then the store pick-up, then the two digital deliveries.
        assertEquals(5, cards.size)
        // drop(2) skips the header and the "what happens next" card; each title counts against all
        // three groups, mixed kinds included.
        assertEquals(listOf("Zending 1 van 3", "Zending 2 van 3", "Zending 3 van 3"), cards.drop(2).map { it.title })
        assertEquals(listOf(ConsignmentKind.FP, ConsignmentKind.DIGITAL, ConsignmentKind.DIGITAL), cards.drop(2).map { it.consignmentKind })
        // The pick-up delivery mode applies to the non-digital group only.
        assertTrue(cards[2].isPickup)
        assertEquals("Je ontvangt je digitale producten per e-mail.", cards[3].subtitle.toString())
    }

    @Test
    fun savingTheNewsletterConsentSwitchesOnOnlyTheNewsletter() {
        // Waits until preferences have loaded so that false reflects the stored consent rather
        // than an empty initial state.
        assertFalse(awaitState { it.preferences.isNotEmpty() }.newsletterActive)

        viewModel.savePreference(PreferenceId.NEWSLETTER_SUBSCRIPTION)
        val state = awaitState { it.newsletterActive }

        // Only the newsletter flags change; the offers consent stays off and no error is set.
        assertTrue(state.newsletterCorrect)
        assertFalse(state.offersCorrect)
        assertFalse(state.offersActive)
        assertNull(state.error)
    }
}
