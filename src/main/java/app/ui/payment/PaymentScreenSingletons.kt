/*
 * Holds two shared composable lambdas: an empty one, and one drawing a full-width info toast with
 * the delivery reservation message inside animated visibility content.
 */
package app.ui.payment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.KVToast

@Suppress("ktlint:standard:property-naming")
internal object PaymentScreenSingletons {
    /**
     * Emits no UI at all.
     */
    val lambda1: @Composable () -> Unit = {
    }
    val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
        KVToast(
            modifier = Modifier.fillMaxWidth(),
            title = R.string.notification_info_title,
            text = listOf(R.string.generic_delivery_reservation_first_confirmation_details),
        )
    }
}
