package com.gartetra.asw.consumer2.app

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Waits for the start to end READY, then signs in with the password grant (a seeded user of the stand-in server). */
fun ConsumerApp.startSignedIn(username: String = "anna.devries@example.nl", password: String = "Welkom123") {
  assertEquals(ConsumerApp.State.READY, awaitStart())
  assertTrue(runBlocking { oauthManager.getLoggedUserToken(username, password) }.isSuccessful)
}

/** Runs the main looper until the start ends (any state but LOADING) and returns that state. */
fun ConsumerApp.awaitStart(): ConsumerApp.State {
  var last = ConsumerApp.State.LOADING
  registerListener(object : ConsumerApp.StateListener {
    override fun onStateChanged(state: ConsumerApp.State) { last = state }
  })
  awaitMain("the start did not end") { last != ConsumerApp.State.LOADING }
  return last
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
