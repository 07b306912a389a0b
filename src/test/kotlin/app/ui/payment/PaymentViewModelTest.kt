/*
 * Takes a card payment through PaymentViewModel from a filled cart to the order confirmation.
 * Before each test a new ShopServer is started, the user is signed in and the cart filled. The
 * view model is then stepped through startCheckout, the payment screen, choosing the card mode and
 * createOrder, and each step is awaited by polling uiState on the main looper. The placed order
 * starts NOTPAID, with its transaction id copied into AdyenManager.sessionModel. An answer that is
 * not authorised leaves the confirmation off, and an Authorised result passed through
 * applyStoreMasterData moves on to the confirmation. After each test the server is stopped and
 * DropIn.nextResult cleared.
 */
package app.ui.payment

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.startSignedIn
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.cart.CartUseCase
import app.consent.ConsentRepository
import app.network.repository.CartRepository
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInResult
import com.adyen.checkout.sessions.core.SessionPaymentResult
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.network.model.order.PaymentStatus
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import gardetor.GardetorAnalyticsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import prefs.CartSharedPreferences
import stubs.server.ShopServer

/** Paying the cart by card through PaymentViewModel, the Drop-in stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PaymentViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private lateinit var server: ShopServer
    private lateinit var adyen: AdyenManager
    private lateinit var viewModel: PaymentViewModel

    @Before fun fillCart() {
        // A new server per test, so each test starts from an empty cart and no placed orders.
        server = ShopServer(8480).start()
        // Signing in comes before refreshCart, so the two of product 100001 land in the signed-in
        // user's cart.
        app.startSignedIn()
        val repository = CartRepository(app)
        runBlocking {
            repository.refreshCart()
            repository.updateQuantity(Product(code = "100001"), 2)
        }
        adyen = AdyenManager(app)
        // The same repository backs CartUseCase and the view model, so both see the filled cart.
        // Analytics is sent to the test server's base URL.
        viewModel = PaymentViewModel(app, CartUseCase(repository, CartSharedPreferences(app)), adyen, repository,
            ConsentRepository(), GardetorAnalyticsRepository(server.baseUrl))
    }

    @After fun stopServer() {
        // Cleared so that no Drop-in answer carries over into the next test.
        DropIn.nextResult = null
        server.stop()
    }

    /**
     * Polls for up to 10 seconds until test accepts the current uiState, then returns the state
     * read afterwards.
     */
    private fun awaitState(what: String, test: (PaymentUiState) -> Boolean): PaymentUiState {
        awaitMain(what, 10_000) { test(viewModel.uiState.value) }
        return viewModel.uiState.value
    }

    @Test
    fun aCardPaymentPlacesTheOrderAndOnlyAnAuthorisedDropInConfirmsIt() {
        viewModel.startCheckout("HOME")
        awaitState("the cart to pay") { it.goToPayment }
        val registry = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().activityResultRegistry
        // The payment screen is given a real activity's result registry, along with an empty list
        // and empty store data.
        viewModel.onPaymentScreenShown(false, emptyList(), StoreMasterData(), registry)
        var state = awaitState("the payment modes") { !it.paymentModeList.isNullOrEmpty() }

        viewModel.selectPaymentMode(state.paymentModeList!!.first { it.paymentMode.code == "kvnAdyenCard" })
        // Waits until exactly one mode is selected and it is the card.
        awaitState("the card selected") { s -> s.paymentModeList!!.singleOrNull { it.isSelected }?.paymentMode?.code == "kvnAdyenCard" }
        viewModel.createOrder()
        // createOrder places the order first. startPayment turns true once the order and its
        // payment session are known.
        state = awaitState("the payment session") { it.startPayment }
        val order = state.order!!
        assertEquals(PaymentStatus.NOTPAID, order.paymentStatus)
        // The view model has copied the order's transaction id into the manager, which is what
        // lets startSession publish a session below.
        assertEquals(order.paymentSession?.transactionId, adyen.sessionModel.id)

        // the stand-in Drop-in answers unpaid: no confirmation
        runBlocking { adyen.startSession() }
        val session = adyen.checkoutSessionFlow.value!!
        DropIn.startPayment(app, adyen.caller, session, adyen.dropInConfig)
        awaitMain("the Drop-in's answer") { adyen.paymentResultState.value != null }
        // The Drop-in's answer is handed to the view model the way the screen would hand it over.
        viewModel.applyStoreMasterData(adyen.paymentResultState.value, null, null)
        // Handled means the answer has been consumed and the payment is still unpaid.
        awaitMain("the answer handled") { !adyen.paymentSuccess && adyen.paymentResultState.value == null }
        assertFalse(viewModel.uiState.value.goToOrderConfirmation)

        // an authorised payment goes on to the placed order's confirmation
        val paid = SessionDropInResult.Finished(SessionPaymentResult(order.paymentSession?.checkoutId, "", "", "Authorised"))
        viewModel.applyStoreMasterData(paid, null, null)
        state = awaitState("the confirmation") { it.goToOrderConfirmation }
        assertTrue(adyen.paymentSuccess)
        // The confirmation shows the very order that was placed.
        assertEquals(order.code, state.order?.code)
    }
}
