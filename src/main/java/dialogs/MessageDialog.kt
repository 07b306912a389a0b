/*
 * Shows a Material 3 alert with the message and one text button labelled from message_dialog_ok.
 * The button and any dismiss request, such as a tap outside, both call onDismiss, so the caller
 * decides when it hides.
 */
package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/** A message with one button that closes it. */
@Composable
fun MessageDialog(message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.message_dialog_ok)) } },
    )
}
