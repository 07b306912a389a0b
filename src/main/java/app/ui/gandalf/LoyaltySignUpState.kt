/*
 * Tracks whether the loyalty sign-up may be shown; allowed by default.
 */
package app.ui.gandalf

data class LoyaltySignUpState(val canShow: Boolean = true)
