package com.gartetra.asw.consumer2.app

import android.content.ComponentName
import android.os.Looper
import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** ConsumerApp set up as KVApp does (bundled RemoteConfig.json, Firebase started first), until KVApp is built. */
class StandInApp : ConsumerApp() {
  override val localConfigPath = "RemoteConfig.json"
  override val sandbox = false
  override val encryptedKey = "ENCRYPTION_KEY_PLACEHOLDER"
  override val buildVersion = 973
  override val buildName = "5.5.0"
  override val supportedLanguage = listOf(SupportedEnvironment("nl", "NL"))

  override fun onCreate() {
    // Robolectric keeps FirebaseApp's statics from one test to the next
    FirebaseApp.clearInstancesForTest()
    // Robolectric would connect Firebase Sessions to its service with a null binder, whose first
    // message then fails on a background coroutine, in whatever test runs next
    shadowOf(this).declareComponentUnbindable(ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"))
    FirebaseApp.initializeApp(
      this,
      FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("standin").setApiKey("standin").build()
    )
    super.onCreate()
  }

  /** Waits for the start to end READY, then signs in with the password grant (a seeded user of the stand-in server). */
  fun startSignedIn(username: String = "anna.devries@example.nl", password: String = "Welkom123") {
    assertEquals(State.READY, awaitStart())
    assertTrue(runBlocking { oauthManager.getLoggedUserToken(username, password) }.isSuccessful)
  }

  /** Runs the main looper until the start ends (any state but LOADING) and returns that state. */
  fun awaitStart(): State {
    var last = State.LOADING
    registerListener(object : StateListener {
      override fun onStateChanged(state: State) { last = state }
    })
    val end = System.currentTimeMillis() + 20_000
    while (last == State.LOADING && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
    if (last == State.LOADING) fail("the start did not end")
    return last
  }
}

/** Runs the main looper until [condition] holds, failing with [what] after [timeoutMs]. */
fun awaitMain(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
  val end = System.currentTimeMillis() + timeoutMs
  while (!condition() && System.currentTimeMillis() < end) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
  }
  if (!condition()) fail("timed out: $what")
}
