package app.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import nl.brisavio.customer.app.ui.main.LoginState
import nl.brisavio.customer.app.ui.main.LoginUiState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The password login screen: a refused login's message, and the login button only with a password. */
@RunWith(RobolectricTestRunner::class)
class LoginPasswordScreenTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun theRefusedLoginsMessageShowsAndThePasswordIsSentAsTyped() {
        val sent = mutableListOf<String>()
        // the error a refused password gives (LoginTest)
        compose.setContent {
            LoginPasswordScreen(state = LoginUiState(error = LoginState.LoginError("Bad credentials")), onLogin = { sent += it }, onOpenCustomerService = {})
        }
        compose.onNodeWithText("Bad credentials").assertExists()
        val button = compose.onNode(hasText("Inloggen") and hasClickAction())
        // no password, no login button to tap
        button.assertDoesNotExist()
        compose.onNodeWithText("Wachtwoord").performTextInput("Welkom123 ")
        button.performScrollTo().performClick()
        // the password is sent as typed, not trimmed
        assertEquals(listOf("Welkom123 "), sent)
    }
}
