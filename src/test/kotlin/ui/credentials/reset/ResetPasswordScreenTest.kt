/*
 * Drives ResetPasswordScreen, built over a ResetPasswordViewModel's formManager, with the Compose
 * test rule against a local ShopServer started once per class. The test waits for the view model's
 * title, renders the screen and checks that the send button stays absent until a full e-mail
 * address is typed. It then sends the address and polls until the view model shows its
 * confirmation. Finally it checks that onSubmit ran and that the server stored a reset token for
 * the address.
 */
package ui.credentials.reset

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.ui.credentials.reset.ResetPasswordViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** The forgotten-password screen over its view model and the stand-in server: type the address, send, confirmation. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordScreenTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @get:Rule val compose = createComposeRule()

    @Test
    fun theAddressTypedInIsSentOnceItIsAValidAddress() {
        assertEquals(ConsumerApp.State.READY, ApplicationProvider.getApplicationContext<KVApp>().awaitStart())
        val viewModel = ResetPasswordViewModel()
        val end = System.currentTimeMillis() + 10_000
        // Robolectric runs main-looper tasks only when the looper is idled, so each 20 ms round
        // idles it before looking at the title again; after 10 s the loop simply ends.
        while (viewModel.uiStateFlow.value.title == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        var submitted = false
        // Title and subtitle are read once here, so the screen keeps the values the view model had
        // when the content was set.
        compose.setContent {
            ResetPasswordScreen(
                formUseCase = viewModel.formManager,
                title = viewModel.uiStateFlow.value.title,
                subtitle = viewModel.uiStateFlow.value.description,
                onTooltip = {},
                onForgottenEmailClick = {},
                onSubmit = { submitted = true },
            )
        }
        compose.onNodeWithText("Wachtwoord vergeten").assertExists()
        // Matches only a clickable node with this text, so the two checks below require the send
        // button itself to be missing while the address is incomplete.
        val send = compose.onNode(hasText("Verstuur") and hasClickAction())
        send.assertDoesNotExist()

        compose.onNodeWithText("E-mailadres*").performTextInput("anna.devries")
        compose.onNodeWithText("Vul een geldig e-mailadres in").assertExists()
        send.assertDoesNotExist()

        // performTextInput adds to the text already typed, so the field now holds the full
        // address.
        compose.onNodeWithText("E-mailadres*").performTextInput("@example.nl")
        send.performScrollTo().performClick()
        val sent = System.currentTimeMillis() + 10_000
        while (viewModel.uiStateFlow.value.showConfirmation != true && System.currentTimeMillis() < sent) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, viewModel.uiStateFlow.value.showConfirmation)
        assertTrue(submitted)
        assertTrue(server.users.resetTokens.containsKey("anna.devries@example.nl"))
    }
}
