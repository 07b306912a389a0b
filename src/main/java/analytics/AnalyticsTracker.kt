package analytics

import android.os.Bundle
import app.analytics.PageViewEvent
import app.analytics.signup.create
import app.analytics.events.AnalyticsData
import app.page.Page
import com.gartetra.asw.consumer2.network.model.user.User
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
