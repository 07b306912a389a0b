/*
 * Converts the options to RadioOption values and hands them to radioGroup, laid out horizontally.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.product.feature.CheckboxOption
import options.RadioOption

/** A horizontal radio group over checkbox-style options: [radioGroup] with each option's label and colour. */
@Composable
fun <T> DrawRadioGroup(
    checkboxOptions: List<CheckboxOption<T>>,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    selectedOption: CheckboxOption<T>? = null,
    onOptionSelected: (T) -> Unit,
) {
    // Each option's label, value and text colour carry over unchanged.
    val options = checkboxOptions.map { RadioOption(text = it.label, value = it.value, color = it.textColor) }
    // The selection is matched by value, so an equal value from another CheckboxOption instance
    // still selects. No match selects nothing.
    radioGroup(
        modifier = modifier,
        options = options,
        selectedOption = options.firstOrNull { it.value == selectedOption?.value },
        vertical = false,
        onSelectedOption = onOptionSelected,
    )
}
