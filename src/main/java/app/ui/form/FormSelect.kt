/*
 * Shows form labels in a KVSelector by their display text, while the caller refers to the
 * selection by name.
 */
package app.ui.form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.gartetra.asw.consumer2.forms.models.Label
import app.ui.common.KVSelector

@Composable
fun FormSelect(
    modifier: Modifier = Modifier,
    options: List<Label>,
    selected: String?,
    placeholder: String,
    hint: String?,
    onValueChange: (Label) -> Unit,
    onTooltip: () -> Unit
) {
    // Keyed on selected and options, so a new options list with the same selected value recomputes the
    // match.
    val labelSelected = remember(selected, options) {
        // When selected is null or matches no name, the result is null, so the selector shows no
        // value.
        options.firstOrNull {
            it.name == selected
        }
    }

    fun onLabelSelected(label: String) {
        // Maps the chosen display text back to its Label. If two labels share a text, the first
        // wins, and text with no match is ignored.
        options.firstOrNull { it.label == label }?.let {
            onValueChange(it)
        }
    }

    KVSelector(
        modifier = modifier,
        labels = options.map { it.label },
        value = labelSelected?.label,
        placeholder = placeholder,
        hint = hint,
        onValueChange = ::onLabelSelected,
        tooltipAction = onTooltip
    )
}
