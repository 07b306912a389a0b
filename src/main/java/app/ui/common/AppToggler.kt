package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
fun AppToggler(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckChange: (Boolean) -> Unit
) {
    // Seeded from checked only on first composition; remember has no key, so later changes to
    // checked are not reflected here.
    var isChecked by remember { mutableStateOf(checked) }

    ToggleSwitch(
        checked = isChecked, modifier = modifier, onCheckChange = {
            isChecked = isChecked.not()
            onCheckChange(isChecked)
        })
}
