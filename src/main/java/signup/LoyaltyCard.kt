/*
 * Shows the sign-up's completion screen as a column on the app background. It holds a title, the
 * card number line when a number is given, and a continue button, spaced 16dp apart.
 */
package signup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KVButtonPrimary
import nl.brisavio.customer.app.R
import theme.AppColors

/** The end of the sign-up: the new account's loyalty card (once its number is known) and a button to go on. */
@Composable
fun LoyaltyCard(cardNumber: String?, onContinue: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.backgroundColor()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.registration_complete_title), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = AppColors.textColor())
        // A null number hides the line entirely. An empty string still shows the line with nothing
        // filled in.
        if (cardNumber != null) {
            Text(stringResource(R.string.registration_card_number, cardNumber), fontSize = 18.sp, color = AppColors.textColor())
        }
        // The button works whether or not the number has arrived, so the user can go on without
        // seeing it.
        KVButtonPrimary(text = stringResource(R.string.enrollment_proceed), modifier = Modifier.fillMaxWidth(), onClick = onContinue)
    }
}
