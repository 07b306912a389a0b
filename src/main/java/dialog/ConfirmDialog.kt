/*
 * Lays out a centred confirmation column from the given painter and strings. The loyalty card
 * number is added only when both the flag and the user's data allow it. The one button shows the
 * ok string and runs onClick. The composable holds no state of its own, so closing the dialog is
 * up to the caller.
 */
package dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KVButtonPrimary
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.R

/**
 * A message the customer confirms with one button: icon, title, message and, when [showLoyaltyCard]
 * and the [user] has one, the loyalty card number, so that the card can still be shown in the store.
 */
@Composable
fun ConfirmDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    icon: Painter,
    user: User? = null,
    showLoyaltyCard: Boolean = true,
    onClick: () -> Unit,
) {
    // Items are 16 dp apart and centred on both axes, inside 24 dp of padding added after the
    // caller's modifier.
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a null contentDescription, accessibility services treat the icon as decorative and
        // skip it.
        Image(painter = icon, contentDescription = null, modifier = Modifier.size(48.dp))
        Text(text = title, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(text = message, fontSize = 16.sp, textAlign = TextAlign.Center)
        // The ?. chain yields null when the user, its loyaltyInformation or the card number is
        // missing.
        val cardNumber = user?.loyaltyInformation?.cardNumber
        // An empty number counts as none, so no blank line appears; with showLoyaltyCard false the
        // number stays hidden even when present.
        if (showLoyaltyCard && !cardNumber.isNullOrEmpty()) {
            Text(text = cardNumber, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        KVButtonPrimary(text = stringResource(R.string.ok), onClick = onClick)
    }
}
