/*
 * Taps each button of LoginBottomSheetDialog and counts the calls that reach its two callbacks.
 */
package app.login

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The guest's login prompt: log in, or maybe later (the sheet closes). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginBottomSheetDialogTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun logInAsksForTheLoginAndMaybeLaterClosesTheSheet() {
        var logins = 0
        var dismissed = 0
        // These local counters are captured by the lambdas, and each tap is checked by how far its
        // counter moved.
        compose.setContent { LoginBottomSheetDialog(onDismissRequest = { dismissed++ }, onLogin = { logins++ }) }
        compose.onNodeWithText("Log in om je lijstjes te bewaren").assertExists()
        compose.onNodeWithText("Inloggen").performClick()
        assertEquals(1, logins)
        compose.onNodeWithText("Misschien later").performClick()
        // The dismissal is asserted only after waitForIdle lets pending recomposition and effects
        // finish, unlike the login count, which is checked straight after its click.
        compose.waitForIdle()
        assertEquals(1, dismissed)
    }
}
