/*
 * Fades a loyalty section in and out according to visible. Inside it, the section picks between
 * two cards. Users whose loyalty flag is true see their points and card number with a barcode.
 * Everyone else, including a null user, sees a login card that can be dismissed.
 */
package ui.gandalf.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.user.User
import app.ui.common.LoyaltyCard
import app.ui.common.LoginLoyaltyCard

/**
 * Displays the loyalty card for users with loyalty enabled, otherwise a login prompt card.
 */
@Composable
fun LoyaltyCardComposable(
    modifier: Modifier = Modifier,
    user: User?,
    visible: Boolean,
    onAction: () -> Unit = {},
    onUrlClick: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The comparison with true sends a null user, a null loyalty flag and a false flag to the
        // login card alike.
        if (user?.loyalty == true) {
            // A missing balance shows as 0 points and a missing card number as an empty string. A
            // barcode tap is routed to onUrlClick.
            LoyaltyCard(
                points = user.loyaltyInformation?.pointsBalance?.toLong() ?: 0L,
                cardNumber = user.loyaltyInformation?.cardNumber ?: "",
                modifier = modifier.padding(16.dp),
                showNumber = true,
                barcodeHeight = 92.dp,
                onActionClick = onAction,
                onBarcodeClick = onUrlClick,
            )
        } else {
            // This card is padded only vertically, while the loyalty card above is padded on all
            // sides.
            LoginLoyaltyCard(
                modifier = modifier.padding(vertical = 16.dp),
                onAction = onAction,
                onDismiss = onDismiss,
            )
        }
    }
}
