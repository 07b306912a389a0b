package ui.credentials.reset

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A close toggle shown while a form's expanded part is open; it draws nothing when collapsed. */
@Composable
fun ExpandToggleButton(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onToggle: () -> Unit,
) {
    if (!expanded) return
    IconButton(onClick = onToggle, modifier = modifier.fillMaxWidth()) {
        Icon(Icons.Filled.Close, contentDescription = null)
    }
}
