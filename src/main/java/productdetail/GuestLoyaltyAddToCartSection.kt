/*
 * Draws a full-screen prompt on a surface-colored background that asks a guest to sign in before
 * using the cart. A close icon sits at the top right, a weighted middle column holds a title, a
 * message and an illustration, and a rounded bottom panel holds two full-width buttons. The
 * composable keeps no state and only forwards taps to its two callbacks.
 */
package productdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.ActionButton
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import app.ui.uimodel.AppDimens
import theme.FontFamilies

/**
 * Add-to-cart screen for guest loyalty users.
 *
 * [secondaryAction] is triggered both by the top icon and by the second button.
 */
@Composable
fun GuestLoyaltyAddToCartScreen(
    modifier: Modifier = Modifier,
    primaryAction: () -> Unit = {},
    secondaryAction: () -> Unit = {},
) {
    // Filling the whole size gives the inner column a bounded height, so its weighted section has
    // space to stretch into.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .fillMaxSize()
            .background(color = AppColors.surface),
    ) {
        // End alignment puts the close icon at the right edge, because the bottom panel's
        // fillMaxWidth makes this column as wide as the screen.
        Column(
            horizontalAlignment = Alignment.End,
        ) {
            // The click modifier comes before padding, so the 10 dp top and 16 dp end padding lie
            // inside its bounds and enlarge the tap area. With a null content description, the
            // icon has no spoken label.
            Icon(
                painter = painterResource(R.drawable.ic_close_toolbar),
                contentDescription = null,
                modifier = Modifier
                    .clickableRippleEffect { secondaryAction() }
                    .padding(top = 10.dp, end = 16.dp),
            )
            // weight(1f) gives this section all the height left after the icon and the bottom
            // panel are measured, which keeps the panel at the bottom of the screen.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp, top = 26.dp, end = 16.dp),
            ) {
                // The title and message are centered and use fixed sp sizes with explicit line
                // heights: 30/36 for the title and 21/24 for the message.
                Text(
                    text = stringResource(id = R.string.my_cart_until_sign_in_title),
                    style = TextStyle(
                        color = AppColors.text,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.regular(),
                        textAlign = TextAlign.Center,
                        lineHeight = 36.sp,
                    ),
                )
                Text(
                    text = stringResource(id = R.string.my_cart_until_sign_in),
                    style = TextStyle(
                        color = AppColors.text,
                        fontSize = 21.sp,
                        fontFamily = FontFamilies.regular(),
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    ),
                )
                // The illustration is decorative only, with no content description and 24 dp of
                // space above it.
                Image(
                    painter = painterResource(R.drawable.guest_loyalty_add_to_cart_illustration),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 24.dp),
                )
            }
            // clip comes before background so the surfaceVariant fill follows the rounded top
            // corners. Padding comes last, so it sits inside the filled area, and spacedBy puts 16
            // dp between the buttons.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = AppDimens.cornerRadius, topEnd = AppDimens.cornerRadius))
                    .fillMaxWidth()
                    .background(color = AppColors.surfaceVariant)
                    .padding(horizontal = 16.dp, vertical = 24.dp),
            ) {
                // The primary button uses bold (700) accent text and calls primaryAction.
                ActionButton(
                    text = stringResource(id = R.string.guest_loyalty_pdp_add_to_cart_unlocked),
                    style = TextStyle(
                        color = AppColors.accent,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.regular(),
                    ),
                    modifier = Modifier
                        .fillMaxWidth(),
                    onClick = primaryAction,
                )
                // The secondary button has a gray background and regular-weight (400) text. It
                // calls secondaryAction, so it acts the same as the close icon.
                ActionButton(
                    text = stringResource(id = R.string.add_to_cart),
                    style = TextStyle(
                        color = AppColors.textSecondary,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamilies.regular(),
                        lineHeight = 24.sp,
                    ),
                    modifier = Modifier
                        .fillMaxWidth(),
                    backgroundColor = Color.Gray,
                    onClick = secondaryAction,
                )
            }
        }
    }
}
