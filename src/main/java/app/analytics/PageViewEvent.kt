package app.analytics

/**
 * A finished registration form and where it was filled in ("checkout" or "form_page"). It is sent
 * as the sign_up event (see signup/SignUpEvent.kt).
 */
class PageViewEvent(val location: String)
