/*
 * Lets the user type a loyalty card number, prefilled from cardNumber when one is given, and then
 * submit it. The field keeps its value in saveable state and calls onClearErrors on each edit. The
 * button hands the current digits to onCardAdded.
 */
package manualinput

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.common.KVButtonPrimary
import nl.brisavio.customer.app.R

/** Typing a loyalty card's number (starting from a scanned [cardNumber]) and adding it. */
@Composable
fun ManualCardInput(
    modifier: Modifier = Modifier,
    cardNumber: String?,
    onCardAdded: (String) -> Unit,
    onClearErrors: () -> Unit,
) {
    // cardNumber is read only when this state is first created. A later change to it does not
    // replace what the user typed, and the text survives configuration changes.
    var number by rememberSaveable { mutableStateOf(cardNumber.orEmpty()) }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each edit drops non-digits, so pasting "12 34-5" stores "12345".
        OutlinedTextField(
            value = number,
            onValueChange = {
                number = it.filter(Char::isDigit)
                onClearErrors()
            },
            label = { Text(stringResource(R.string.enroll_loyaltyCard)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The button stays disabled while the number is empty or blank.
        KVButtonPrimary(
            text = stringResource(R.string.enroll_loyaltyCard),
            modifier = Modifier.fillMaxWidth(),
            enabled = number.isNotBlank(),
            onClick = { onCardAdded(number) },
        )
    }
}
