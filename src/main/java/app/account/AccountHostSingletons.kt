package app.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.KVToast
import nl.brisavio.customer.app.R

object AccountHostSingletons {
    /**
     * Kept in an object so every caller shares one lambda instance. It shows the logout success
     * toast.
     */
    val accountHostLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        KVToast.confirmation(
            modifier = Modifier.h(),
            confirmationText = R.string.account_my_account_logout_success_message,
            contentDescription = listOf(R.string.account_my_account_logout_success_description),
            false,
        )
    }
}
