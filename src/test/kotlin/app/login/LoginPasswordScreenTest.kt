package app.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import nl.brisavio.customer.app.ui.main.LoginState
import nl.brisavio.customer.app.ui.main.LoginUiState
import org.junit.Assert.assertEquals
import org.junit.Rule
import android.os.Bundle
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The password login screen: a refused login's message, and the login button only with a password. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoginPasswordScreenTest.ScreenApp::class)
class LoginPasswordScreenTest {
  /**
   * The app as StandInApp starts it (the screen's analytics and page names read it), with Firebase
   * sessions switched off by the app's metadata first: they would bind a service Robolectric lacks
   * when the test activity starts.
   */
  class ScreenApp : ConsumerApp() {
    override val localConfigPath = "RemoteConfig.json"
    override val sandbox = false
    override val encryptedKey = "ENCRYPTION_KEY_PLACEHOLDER"
    override val buildVersion = 973
    override val buildName = "5.5.0"
    override val supportedLanguage = listOf(SupportedEnvironment("nl", "NL"))

    override fun onCreate() {
      val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo
      (info.metaData ?: Bundle().also { info.metaData = it }).putBoolean("firebase_sessions_enabled", false)
      FirebaseApp.clearInstancesForTest()
      FirebaseApp.initializeApp(
        this,
        FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("standin").setApiKey("standin").build(),
      )
      super.onCreate()
    }
  }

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
