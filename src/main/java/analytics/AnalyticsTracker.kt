package analytics

import android.os.Bundle
import app.analytics.PageViewEvent
import app.analytics.signup.create
import app.page.Page
import com.gartetra.asw.consumer2.network.model.user.User
import location.LabeledLocation
import location.LocationBase
import location.LocationItem
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import tracking.TrackingEvent

/**
 * Sends the app's analytics events to Firebase Analytics. The context is the one the default
 * FirebaseApp was started with (KVApp.onCreate).
 */
object AnalyticsTracker {

  fun track(event: TrackingEvent) {
    FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
      .logEvent(event.name, bundleOf(event.params()))
  }

  /** Later events belong to [user] (their customer id); null (signed out) clears it. */
  fun setUser(user: User?) {
    FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext).setUserId(user?.customerId)
  }

  /** A registration is sent as its sign_up form event. */
  fun track(event: PageViewEvent) = track(event.create())

  /** A page shown: Firebase's screen_view, named by the page's kind (e.g. LoginPage). */
  fun track(page: Page) = track(object : TrackingEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
    override fun params(): Map<String, ParamValue?> = mapOf(
      FirebaseAnalytics.Param.SCREEN_NAME to ParamValue(page::class.java.simpleName),
      FirebaseAnalytics.Param.SCREEN_CLASS to ParamValue(page::class.java.simpleName),
    )
  })

  /**
   * A sign-up and where it was made: a newsletter by its label (LabeledLocation), a loyalty card
   * (LocationItem, AccountDetailsHost); Firebase's sign_up with the kind and the place.
   */
  fun track(signUp: LocationBase) = track(object : TrackingEvent(FirebaseAnalytics.Event.SIGN_UP) {
    override fun params(): Map<String, ParamValue?> = when (signUp) {
      is LabeledLocation -> mapOf(FirebaseAnalytics.Param.METHOD to ParamValue(signUp.label), "location" to ParamValue(signUp.location))
      is LocationItem -> mapOf(FirebaseAnalytics.Param.METHOD to ParamValue("loyalty_card"), "location" to ParamValue(signUp.location))
      else -> mapOf(FirebaseAnalytics.Param.METHOD to ParamValue(signUp::class.java.simpleName))
    }
  })

  private fun bundleOf(params: Map<String, ParamValue?>): Bundle = Bundle().apply {
    params.forEach { (key, param) -> param?.let { putString(key, it.value) } }
  }
}
