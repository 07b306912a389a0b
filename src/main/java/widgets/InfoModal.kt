package widgets

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nl.brisavio.customer.app.R

/** What happens after a password reset request (the mail and its link), shown while [isModalVisible]. */
@Composable
fun InfoModal(isModalVisible: Boolean, onRequestClose: () -> Unit) {
    if (!isModalVisible) return
    AlertDialog(
        onDismissRequest = onRequestClose,
        title = { Text(stringResource(R.string.reset_password_alert_title)) },
        text = {
            Text(
                stringResource(R.string.reset_password_alert_description_step_one) + "\n" +
                    stringResource(R.string.reset_password_alert_description_step_two)
            )
        },
        confirmButton = { TextButton(onClick = onRequestClose) { Text(stringResource(R.string.enrollment_error_ok)) } },
    )
}
