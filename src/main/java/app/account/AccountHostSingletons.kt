/*
 * Holds one composable lambda, created once, that runs inside an AnimatedVisibilityScope. It shows
 * the logout success confirmation at full width, with a title and a single description message.
 */
package app.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.KVConfirmation
import nl.brisavio.customer.app.R

object AccountHostSingletons {
    val accountHostLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        KVConfirmation(
            modifier = Modifier.fillMaxWidth(),
            title = R.string.account_my_account_logout_success_message,
            messages = listOf(R.string.account_my_account_logout_success_description),
            false,
        )
    }
}
