/*
 * Keeps one composable lambda as an object-held value that, when run inside an animated visibility
 * block, draws a full-width password reset confirmation.
 */
package app.ui.registration

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import nl.brisavio.customer.app.R
import app.ui.common.KVConfirmation

/**
 * Password reset confirmation shown inside an AnimatedVisibility on the registration screen.
 */
object ComposableSingletons {
    /**
     * Passes the reset title, a one-item body list and false to KVConfirmation.
     */
    val lambda1: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            KVConfirmation(
                Modifier.fillMaxWidth(),
                R.string.tooltip_password_reset_title,
                listOf(R.string.tooltip_password_reset_body),
                false
            )
        }
}
