package analytics

import android.os.Bundle
import app.analytics.PageViewEvent
import app.analytics.signup.create
import app.analytics.events.AnalyticsData
import com.google.firebase.FirebaseApp
import ei.AccountDetailsHost
import location.LabeledLocation
import location.LocationBase
import location.LocationItem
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

  /** A registration is sent as its sign_up form event. */
  fun track(event: PageViewEvent) = track(event.create())

  private fun bundleOf(params: Map<String, ParamValue?>): Bundle = Bundle().apply {
    params.forEach { (key, param) -> param?.let { putString(key, it.value) } }
  }

  /**
   * A place-named moment: a labelled location is a newsletter or club subscription (label = which),
   * a plain location a loyalty (club) membership taken there, AccountDetailsHost a digital loyalty card.
   */
  fun track(location: LocationBase) {
    val (name, params) = when (location) {
      is LabeledLocation -> "newsletter_subscribe" to mapOf("newsletter_type" to location.label, "location" to location.location)
      is LocationItem -> "join_loyalty" to mapOf("location" to location.location)
      is AccountDetailsHost -> "digital_loyalty_card" to emptyMap()
      else -> return
    }
    track(object : TrackingEvent(name) {
      override fun params(): Map<String, ParamValue?> = params.mapValues { ParamValue(it.value) }
    })
  }

  /** The medication guide of a store was opened. */
  fun trackMedGuideClick(data: AnalyticsData) = track(data)
}
