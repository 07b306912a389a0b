/*
 * Draws the queue wall: a white toolbar over a centered column holding the user's loyalty card,
 * texts from string resources, a waiting icon and a button that calls onProceed. Values come from
 * the user's loyalty information with fallbacks, so a null user still renders. A remembered notice
 * string drives a message dialog drawn after the scaffold and cleared when that dialog is
 * dismissed.
 */
package ok

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.user.User
import app.ui.common.AccountLoyaltyCard
import app.ui.common.KVButton
import app.ui.common.KVToolbarContent
import dialogs.MessageDialog
import androidx.compose.ui.text.style.TextAlign
import theme.ButtonBorderColor
import app.ui.theme.ButtonColor
import app.ui.theme.ButtonTextColor
import theme.PrimaryFontFamily
import theme.SecondaryFontFamily
import theme.TextColor
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

@Composable
fun LoyaltyQueueWallScreen(
    modifier: Modifier = Modifier,
    user: User? = null,
    onProceed: () -> Unit) {
    // Message raised by the loyalty card, shown until dismissed
    var notice by remember { mutableStateOf<String?>(null) }

    // The scaffold always fills the screen, and the caller's modifier goes to the inner column
    // instead, so it shapes the content, not the toolbar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            KVToolbarContent(backgroundColor = Color.White, showDivider = true)
        }) { paddingValues ->
        val loyaltyPoints =
            user?.loyaltyInformation?.pointsBalance?.toLong() ?: 0L
        // A null user, null loyalty information or null card number all give an empty card number,
        // which is passed to the card unchanged.
        val cardNumber =
            user?.loyaltyInformation?.cardNumber ?: ""
        val padding = 16.dp

        // Top padding adds the scaffold's toolbar inset to the 16 dp margin, so a 56 dp bar gives
        // 72 dp; the column sets no bottom padding.
        Column(
            modifier = modifier
                .padding(
                    start = padding,
                    top = paddingValues.calculateTopPadding() + padding,
                    end = padding
                )
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The card's modifier repeats the 16 dp side margins on top of the column's own, so
            // its outer edge sits 32 dp in from each side of the screen.
            AccountLoyaltyCard(
                cardNumber,
                Modifier.padding(start = padding, top = padding, end = padding),
                true,
                horizontalPadding = padding
            )
            Text(
                text = stringResource(2131952692),
                modifier = Modifier
                    .padding(start = padding, top = padding, end = padding)
                    .align(Alignment.CenterHorizontally),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = PrimaryFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
            // Color.Unspecified as tint keeps the drawable's own colors instead of recoloring it
            // with the content color.
            Icon(
                painter = painterResource(2131165540),
                contentDescription = "Queue waiting icon",
                modifier = Modifier.padding(top = 32.dp),
                tint = Color.Unspecified
            )
            // This heading and the body text below share TextColor, font family and centering, but
            // the heading uses 21 sp bold on 26 sp lines and the body 16 sp regular on 20 sp
            // lines.
            Text(
                text = stringResource(2131952441),
                modifier = Modifier.padding(top = padding),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = SecondaryFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.sp
                )
            )
            Text(
                text = stringResource(2131952440),
                modifier = Modifier.padding(top = padding),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = SecondaryFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
            // Fills the width inside the column's 16 dp side margins, and its click goes straight
            // to onProceed with no state change here.
            KVButton(
                stringResource(2131952439),
                TextStyle(
                    color = ButtonTextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = PrimaryFontFamily,
                    lineHeight = 24.sp
                ),
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = padding),
                ButtonColor,
                borderColor = ButtonBorderColor,
                onClick = onProceed
            )
        }
    }

    // Copying the delegated state into a local lets the null check smart-cast it, which a
    // delegated var does not allow.
    val message = notice
    if (message != null) {
        // Drawn outside the scaffold, so it layers above the whole screen; dismissing resets
        // notice to null, which removes the dialog on the next recomposition.
        MessageDialog(message, onDismiss = { notice = null })
    }
}
