/*
 * Holds the reset password screen's content: a full-width confirmation whose title and two step
 * descriptions come from string resources.
 */
package ui.credentials.reset

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.KVConfirmation
import nl.brisavio.customer.app.R

/**
 * Object containing the composables used in the reset password screen
 * @property content @Composable AnimatedVisibilityScope.() -> Unit
 */
object ResetPasswordComposables {
    /**
     * As an extension on AnimatedVisibilityScope, this lambda can only be invoked inside such a
     * scope; the step descriptions are passed to KVConfirmation in list order, step one first.
     */
    val content: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            KVConfirmation(
                modifier = Modifier.fillMaxWidth(),
                title = R.string.reset_password_alert_title,
                messages =
                    listOf(
                        R.string.reset_password_alert_description_step_one,
                        R.string.reset_password_alert_description_step_two,
                    ),
            )
        }
}
