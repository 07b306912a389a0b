package components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A sheet with an information [text] (a promotion's terms), up while [isVisible]; closing it calls [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoBottomSheet(text: String, isVisible: Boolean, onDismiss: () -> Unit) {
    if (!isVisible) return
    KVModalBottomSheet(onDismissRequest = onDismiss) { modifier, _ ->
        Text(text = text, modifier = modifier.padding(16.dp))
    }
}
