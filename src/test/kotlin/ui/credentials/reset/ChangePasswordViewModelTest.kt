/*
 * Sets a new password through ChangePasswordViewModel against a local ShopServer that is started
 * once for the whole class, so a password changed in one test stays changed for the others. Each
 * test seeds a reset token into server.users.resetTokens, passes the link's query to setToken,
 * waits for the form, fills its password field and submits. It then waits until the view model
 * reports either a changed password or an expired token, and the test checks which of the two it
 * got.
 */
package ui.credentials.reset

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.runBlocking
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

/** A new password from the mail's link: the link's token sent with it; a token the server no longer knows reads as expired. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    private fun until(what: String, condition: () -> Boolean) = awaitMain(what, 10_000, condition)

    /** The link's query ("token=..."), the new password typed and sent. */
    private fun changeWith(query: String, password: String): ChangePasswordViewModel {
        val viewModel = ChangePasswordViewModel(app)
        viewModel.setToken(query)
        until("the form is loaded") { viewModel.uiState.value.customProperties != null }
        // The form is expected to have exactly one step holding exactly one field named password;
        // single throws otherwise.
        val step = viewModel.formUseCase.stepStates.value.single()
        step.setFieldValue(step.state.value.currentStepFields.single { it.name == "password" }, password)
        viewModel.formUseCase.submit()
        // Either outcome ends the wait, so a refused token is answered rather than timing out.
        until("the change is answered") { viewModel.uiState.value.passwordChanged == true || viewModel.uiState.value.isTokenExpired != null }
        return viewModel
    }

    @Test
    fun theLinksTokenSetsTheNewPasswordWhichThenSignsIn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // In the link, '/' becomes %2F, '+' becomes %2B and each '=' becomes %3D; the view model
        // must decode them back for the server to accept the token.
        server.users.resetTokens["anna.devries@example.nl"] = "k7/Q+x=="
        // as the mail's link carries it, URL-encoded after "token="
        val viewModel = changeWith("token=k7%2FQ%2Bx%3D%3D", "Herfst2025")

        assertEquals(true, viewModel.uiState.value.passwordChanged)
        assertEquals("Nieuw wachtwoord kiezen", viewModel.uiState.value.title)
        assertEquals(true, viewModel.uiState.value.customProperties?.get("password")?.isPassword)
        // The new password signs in and the old one no longer does, so the server really replaced
        // it.
        assertTrue(runBlocking { app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Herfst2025") }.isSuccessful)
        assertFalse(runBlocking { app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123") }.isSuccessful)
    }

    @Test
    fun aTokenLeftUnencodedInTheLinkKeepsItsPadding() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        server.users.resetTokens["pieter.jansen@example.nl"] = "Zm9vYg=="
        // The query holds three '=' signs; the test expects everything after the first one, the
        // trailing '==' included, to be taken as the token.
        val viewModel = changeWith("token=Zm9vYg==", "Najaar2025")

        assertEquals(true, viewModel.uiState.value.passwordChanged)
    }

    @Test
    fun aTokenTheServerRefusesIsShownAsExpired() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // No token "verlopen" was seeded, so the server does not know it.
        val viewModel = changeWith("token=verlopen", "Herfst2025")

        assertEquals(true, viewModel.uiState.value.isTokenExpired)
        assertEquals(false, viewModel.uiState.value.passwordChanged)
        assertEquals("InvalidTokenError", viewModel.uiState.value.error?.errors?.single()?.type)
    }
}
