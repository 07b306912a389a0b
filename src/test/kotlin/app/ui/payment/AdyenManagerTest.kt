/*
 * Exercises AdyenManager's session and result handling against a ShopServer that all tests in the
 * class share. A session is only published once sessionModel carries an id and session data. A
 * Drop-in run that ends cancelled leaves the payment unpaid and resets the session.
 * handleSessionDropInResult turns result codes into success or the payment error message.
 */
package app.ui.payment

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInResult
import com.adyen.checkout.sessions.core.SessionPaymentResult
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class AdyenManagerTest {
    companion object {
        /**
         * Started once before the class and stopped after it, on the same port the other test
         * classes bind.
         */
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun aPaymentThroughTheDropInStaysUnpaidAndEndsQuietly() {
        // The app has to reach READY before a manager is built from it.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val manager = AdyenManager(app)
        // With the default sessionModel, startSession publishes no checkout session.
        runBlocking { manager.startSession() }
        assertNull(manager.checkoutSessionFlow.value)
        // the order's payment session, as placing the order gives it
        manager.sessionModel = manager.sessionModel.copy(id = "T-0001", sessionData = "sessie")
        // After the id and session data are copied in, the same call publishes a session.
        runBlocking { manager.startSession() }
        val session = manager.checkoutSessionFlow.value!!

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The callback writes the Drop-in result into paymentResultState, which is read straight
        // after startPayment returns.
        manager.caller = DropIn.registerForDropInResult(activity) { manager.paymentResultState.value = it }
        DropIn.startPayment(activity, manager.caller, session, manager.dropInConfig)

        val result = manager.paymentResultState.value
        // Identity is checked, since CancelledByUser is a single object.
        assertSame(SessionDropInResult.CancelledByUser, result)
        // Handling a cancel gives no message, leaves the payment unpaid, clears the session flow
        // and blanks the session id.
        assertNull(manager.handleSessionDropInResult(result, null))
        assertFalse(manager.paymentSuccess)
        assertNull(manager.checkoutSessionFlow.value)
        assertEquals("", manager.sessionModel.id)
    }

    @Test
    fun onlyAnAuthorisedOrProcessingPaymentCountsAsPaid() {
        val manager = AdyenManager(app)
        // Only the fourth argument, the result code, varies between cases.
        fun finished(code: String?) = SessionDropInResult.Finished(SessionPaymentResult("T-0001", "r", "d", code))

        // Each of these codes returns no message and sets paymentSuccess.
        for (code in listOf("Authorised", "Received", "Pending")) {
            assertNull(code, manager.handleSessionDropInResult(finished(code), null))
            assertTrue(code, manager.paymentSuccess)
        }
        // paymentSuccess is still true from the loop above, so each of these cases shows that it
        // is switched back off, including a Finished result with a null code and an Error.
        for (result in listOf(finished("Refused"), finished("Cancelled"), finished(null), SessionDropInResult.Error("netwerk"))) {
            assertEquals(app.getString(nl.brisavio.customer.R.string.payment_error_message), manager.handleSessionDropInResult(result, null))
            assertFalse(manager.paymentSuccess)
        }
        // A null result returns no message, and paymentSuccess stays false.
        assertNull(manager.handleSessionDropInResult(null, null))
        assertFalse(manager.paymentSuccess)
    }
}
