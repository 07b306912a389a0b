/*
 * Builds a rounded card for a signed-out user: a text prompt above a compact log-in button on the
 * left, and a close icon on the right. The two callbacks are its only outputs. The card keeps no
 * state, so the caller must stop showing it after onDismiss.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies

/** The loyalty card's place for a guest: asks to log in ([onAction]) and can be closed ([onDismiss]). */
@Composable
fun LoginLoyaltyCard(modifier: Modifier = Modifier, onAction: () -> Unit, onDismiss: () -> Unit) {
    // Horizontal padding comes before fillMaxWidth, so the card fills the width left after a 16 dp
    // inset on each side.
    Card(modifier = modifier.padding(horizontal = 16.dp).fillMaxWidth(), shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.loyaltyBackground())) {
        // Top alignment keeps the close icon level with the first line of text instead of centred
        // against the whole column.
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.Top) {
            // The weighted column takes all the width beside the icon, so long text wraps instead
            // of pushing the icon out.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.enrollment_form_description),
                    style = TextStyle(fontFamily = FontFamilies.regular, fontSize = 16.sp, color = AppColors.textPrimary()))
                // ButtonLayout uses iconPadding as its side inset. Here 16 dp widens the button
                // around the label, which has no icon.
                ButtonLayout(text = stringResource(R.string.log_in),
                    textStyle = TextStyle(fontFamily = FontFamilies.bold, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color.White),
                    containerColor = AppColors.accentColor(), modifier = Modifier.height(36.dp), iconPadding = 16.dp, onClick = onAction)
            }
            Icon(painterResource(R.drawable.ic_close), contentDescription = null, tint = AppColors.textPrimary(),
                modifier = Modifier.padding(start = 8.dp).size(24.dp).clickableRippleEffect(onDismiss))
        }
    }
}
