package app.testing

import android.os.Bundle
import android.os.Looper
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * The app as StandInApp starts it, for Compose screen tests: Firebase sessions are switched off by
 * the app's metadata first, as they would bind a service Robolectric lacks when the test activity
 * starts.
 */
class ScreenTestApp : ConsumerApp() {
  override val localConfigPath = "RemoteConfig.json"
  override val sandbox = false
  override val encryptedKey = "ENCRYPTION_KEY_PLACEHOLDER"
  override val buildVersion = 973
  override val buildName = "5.5.0"
  override val supportedLanguage = listOf(SupportedEnvironment("nl", "NL"))

  private var last = State.LOADING

  override fun onCreate() {
    val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo
    (info.metaData ?: Bundle().also { info.metaData = it }).putBoolean("firebase_sessions_enabled", false)
    FirebaseApp.clearInstancesForTest()
    FirebaseApp.initializeApp(
      this,
      FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("standin").setApiKey("standin").build(),
    )
    registerListener(object : StateListener {
      override fun onStateChanged(state: State) { last = state }
    })
    super.onCreate()
  }

  /** Runs the main looper until the start ends and returns how it ended. */
  fun awaitStart(): State {
    val end = System.currentTimeMillis() + 20_000
    while (last == State.LOADING && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
    if (last == State.LOADING) fail("the start did not end")
    return last
  }
}
