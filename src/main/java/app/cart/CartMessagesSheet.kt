package app.cart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.PrimaryButton
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.R

/**
 * The shop's messages on the cart, shown at the checkout gate. Going on marks them seen, closes
 * the sheet and goes on to checkout past the messages check, or, without a user, to the sign-in.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun CartMessagesSheet(
    messages: List<String>,
    user: User?,
    animatedContentScope: AnimatedContentScope,
    onCheckout: (User, Boolean, Boolean) -> Unit,
    onCheckoutStart: () -> Unit,
    onMessagesSeen: () -> Unit,
    onClose: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.cart_messages_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        messages.forEach { Text(it, fontSize = 15.sp) }
        PrimaryButton(stringResource(R.string.cart_messages_continue), TextStyle(color = Color.White), Modifier.fillMaxWidth()) {
            onMessagesSeen()
            onClose()
            if (user != null) onCheckout(user, false, false) else onCheckoutStart()
        }
    }
}
