/*
 * Drives ResetPasswordViewModel through a whole request. It waits for the form from the
 * ShopServer, fills the userId field of the form's only step, submits, and waits for the
 * confirmation. The first test then advances the main looper's clock by five seconds to see the
 * confirmation end and the back navigation begin. The second test shows that an unknown address
 * goes through the same flow while the server records no reset token for it.
 */
package nl.brisavio.customer.app.ui.credentials.reset

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** Forgotten password: the form from the stand-in server, the request sent, a confirmation for 5 s, then back. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Every wait in this class allows up to 10 000 ms.
     */
    private fun until(what: String, condition: () -> Boolean) = awaitMain(what, 10_000, condition)

    private fun request(email: String): ResetPasswordViewModel {
        // The app must be READY before the view model is built, so it can load the form from the
        // server.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val viewModel = ResetPasswordViewModel()
        until("the form is loaded") { viewModel.uiStateFlow.value.title != null }
        // single() fails the test when the form has other than one step, or that step other than
        // one userId field.
        val step = viewModel.formManager.stepStates.value.single()
        step.setFieldValue(step.state.value.currentStepFields.single { it.name == "userId" }, email)
        viewModel.formManager.submit()
        until("the request is answered") { viewModel.uiStateFlow.value.showConfirmation == true }
        return viewModel
    }

    @Test
    fun aRequestedMailIsConfirmedForFiveSecondsThenTheScreenGoesBack() {
        val viewModel = request("anna.devries@example.nl")
        assertEquals("Wachtwoord vergeten", viewModel.uiStateFlow.value.title)
        assertTrue(server.users.resetTokens.containsKey("anna.devries@example.nl"))
        assertFalse(viewModel.uiStateFlow.value.navigateBack)

        // With Robolectric's paused main looper, this runs the delayed tasks due within the five
        // seconds, which is when the confirmation is expected to hide and navigateBack to turn
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(false, viewModel.uiStateFlow.value.showConfirmation)
        assertTrue(viewModel.uiStateFlow.value.navigateBack)
    }

    @Test
    fun anUnknownAddressGetsTheSameConfirmationButNoMail() {
        request("niemand@example.nl")
        assertFalse(server.users.resetTokens.containsKey("niemand@example.nl"))
    }
}
