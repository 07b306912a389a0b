/*
 * Signs in through LoginUseCase against a ShopServer on port 8480 that lives for the whole class.
 * Each test waits for the app to reach READY, builds the use case from the app and its
 * apiServices, and calls login. It then polls loginState with awaitAnswer before checking both
 * that state and the app's signed-in user.
 */
package app.login

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.product.feature.Destination
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import nl.brisavio.customer.app.ui.main.LoginState
import nl.brisavio.customer.app.ui.main.LoginUseCase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** Login with e-mail and password against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /** Runs the main looper until the use case has answered. */
    private fun LoginUseCase.awaitAnswer(): LoginState {
        // The deadline is ten seconds. The loop stops as soon as isLoggedIn or error is set, and
        // on timeout the current state is returned, so the assertions fail instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (loginState.value.isLoggedIn == null && loginState.value.error == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, then sleeps so work on other threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle, so that tasks posted right after the answer run before the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        return loginState.value
    }

    @Test
    fun theRightPasswordSignsInAndGoesOnWhereTheLoginStarted() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val login = LoginUseCase(app, app.apiServices)

        login.login("anna.devries@example.nl", "Welkom123", saveCredentials = true, navigateOnSuccess = Destination.Checkout, navigateOnCancel = null)
        val state = login.awaitAnswer()

        assertEquals(true, state.isLoggedIn)
        assertNull(state.error)
        assertEquals(Destination.Checkout, state.currentDestination)
        assertTrue(app.isLoggedUser())
        assertEquals("Anna", app.user.value?.firstName)
    }

    @Test
    fun aWrongPasswordLeavesTheCustomerSignedOutWithTheServersMessage() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val login = LoginUseCase(app, app.apiServices)

        // This password differs from the right one only in case, so the server refuses it.
        login.login("anna.devries@example.nl", "welkom123", saveCredentials = true, navigateOnSuccess = Destination.Account, navigateOnCancel = null)
        val state = login.awaitAnswer()

        assertEquals("Bad credentials", state.error?.message)
        assertEquals(false, state.isLoggedIn)
        assertFalse(app.isLoggedUser())
        assertNull(app.user.value)
    }
}
