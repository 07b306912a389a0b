/*
 * Draws two parts of the order confirmation with Compose: the top bar, with a one-line title and a
 * close icon, and the sheet confirming a saved consent, with a message and a close button. Both
 * titles use titleStyle, so they share colour, size and font. Neither composable keeps state. The
 * caller passes the title or consent type in and gets the clicks back through the callbacks.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.background
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.AppButton
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies

/** The confirmation's titles: the top bar's and the subscription sheet's. */
@Composable
private fun titleStyle() = TextStyle(
    color = AppColors.primaryText(),
    fontSize = 21.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = FontFamilies.primary(),
    lineHeight = 24.sp,
)

/** The confirmation's top bar: the order's title and a cross that closes the confirmation. */
@Composable
fun OrderConfirmationHeader(
    modifier: Modifier = Modifier,
    title: String,
    onClose: () -> Unit,
) {
    // The background comes before statusBarsPadding, so the white also fills the status-bar inset.
    // height(56.dp) comes after it, so the bar's content gets its full 56dp below the inset.
    Row(
        modifier = modifier
            .background(AppColors.white)
            .statusBarsPadding()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all width the icon and the 16dp gap leave over. A long title
        // is cut to one line with an ellipsis and never pushes the icon off screen.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = titleStyle(),
        )
        // Only the 24dp icon is clickable. Its description uses the same close string as the
        // sheet's button.
        Icon(
            painter = painterResource(R.drawable.ic_close_icon),
            contentDescription = stringResource(R.string.order_confirmation_close),
            modifier = Modifier.size(24.dp).clickableRippleEffect(onClose),
            tint = AppColors.primaryText(),
        )
    }
}

/**
 * The sheet shown once a subscription from the confirmation is saved: what the user now receives
 * ([type]) and a button that closes the sheet.
 */
@Composable
fun SubscriptionContent(
    modifier: Modifier = Modifier,
    type: ConsentType,
    onButtonClick: () -> Unit,
) {
    // The when has no else branch, so it must cover every ConsentType value. Each value picks its
    // own saved message.
    val message = when (type) {
        ConsentType.NEWSLETTER_SUBSCRIPTION -> R.string.order_confirmation_newsletter_saved
        ConsentType.OFFERS_SUBSCRIPTION -> R.string.order_confirmation_offers_saved
        ConsentType.INTERNAL_EMAIL -> R.string.order_confirmation_email_saved
    }
    // The 16dp padding is added inside whatever the caller's modifier sets. The message and button
    // sit 24dp apart.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Text(
            text = stringResource(message),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = titleStyle(),
        )
        // The button reuses the close string as its label. Its text style is set here, not taken
        // from titleStyle.
        AppButton(
            text = stringResource(R.string.order_confirmation_close),
            style = TextStyle(
                color = AppColors.white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
            ),
            modifier = Modifier.fillMaxWidth(),
            onClick = onButtonClick,
        )
    }
}
