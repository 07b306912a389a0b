package nl.brisavio.customer.analytics.events

import analytics.ParamValue
import com.google.firebase.analytics.FirebaseAnalytics.Event
import tracking.TrackingEvent

/** The e-mail address was changed from the given location. */
class EmailChangedEvent(location: String) : TrackingEvent("email_change") {
    private val params = mapOf("location" to ParamValue(location))
    override fun params(): Map<String, ParamValue?> = params
}

/** The password was changed in the account. */
class PasswordChangedEvent : TrackingEvent("password_change") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** The personal data were changed in the account. */
class PersonalDataChangedEvent : TrackingEvent("personal_data_change") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** Loyalty points were claimed. */
class PointsClaimedEvent : TrackingEvent(Event.EARN_VIRTUAL_CURRENCY) {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** The customer logged out (the account is being deleted). */
class LogoutEvent : TrackingEvent("logout") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}
