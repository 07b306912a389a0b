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
    // Seeded from checked; remember is keyed on checked, so later changes to
    // checked re-seed the local state.
    var isChecked by remember(checked) { mutableStateOf(checked) }

    ToggleSwitch(
        checked = isChecked, modifier = modifier, onCheckChange = {
            isChecked = isChecked.not()
            onCheckChange(isChecked)
        })
}
