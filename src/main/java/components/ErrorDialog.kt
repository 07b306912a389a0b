package components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** An error's dialog: a title, the message and one button that closes it. */
@Composable
fun ErrorDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    buttonText: String,
    dismiss: () -> Unit,
) {
    AlertDialog(
        modifier = modifier,
        onDismissRequest = dismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = dismiss) { Text(buttonText) } },
    )
}
