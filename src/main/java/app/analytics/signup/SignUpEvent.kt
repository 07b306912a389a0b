/*
 * Turns a page view into a sign-up form event, keeping its location.
 */
package app.analytics.signup

import app.analytics.PageViewEvent

fun PageViewEvent.create(): SignUpFormEvent {
    return SignUpFormEvent(this.location)
}
