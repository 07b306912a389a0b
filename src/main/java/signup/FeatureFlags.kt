package signup

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The registration's navigation arguments (NavigationActions' action to registration writes them):
 * whether the screen opens with the password-reset confirmation.
 */
data class FeatureFlags(val showPasswordResetConfirmation: Boolean = false) : NavArgs {

    fun isEnabled(): Boolean = showPasswordResetConfirmation

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeatureFlags =
            FeatureFlags(bundle.getBoolean("showPasswordResetConfirmation", false))
    }
}
