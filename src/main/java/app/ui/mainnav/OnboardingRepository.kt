/*
 * Keeps the onboarding flags as booleans in a private SharedPreferences file; writes use apply(),
 * so they are saved asynchronously.
 */
package app.ui.mainnav

import android.content.Context

/** Whether the customer has seen the welcome screen and finished (or skipped) the onboarding. */
class OnboardingRepository(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun markWelcomeShown() {
        preferences.edit().putBoolean(KEY_WELCOME_SHOWN, true).apply()
    }

    /**
     * False until markWelcomeShown has run once; nothing in this class sets it back.
     */
    fun isWelcomeShown(): Boolean = preferences.getBoolean(KEY_WELCOME_SHOWN, false)

    fun completeOnboarding() {
        preferences.edit().putBoolean(KEY_COMPLETED, true).apply()
    }

    private companion object {
        const val PREFERENCES = "nl.brisavio.voordeelkaart.onboarding.prefs"
        const val KEY_WELCOME_SHOWN = "welcome_shown"
        const val KEY_COMPLETED = "onboarding_completed"
    }
}
