/*
 * Renders a row with a radio group built from form labels and an optional trailing icon button.
 * Each Label becomes a CheckboxOption whose display text is its label. The option whose name
 * equals default is shown as selected, and a pick goes straight to onValueChange.
 */
package app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import app.product.feature.CheckboxOption
import theme.AppColors
import app.ui.common.DrawRadioGroup
import com.gartetra.asw.consumer2.forms.models.Label

@Composable
fun FormRadio(
    options: List<Label>?,
    default: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    onValueChange: (Label) -> Unit,
    onEndIconClick: () -> Unit
) {
    // A null options list renders nothing at all, not even the icon.
    options?.let {
        val checkBoxOptions = it.map { option ->
            CheckboxOption(option, option.label)
        }

        // The match is on name, not on display label, so when no name equals default, selected is
        // null.
        val selected = checkBoxOptions.find { checkboxOption ->
            checkboxOption.value.name == default
        }

        fun onOptionSelected(option: Label) {
            onValueChange(option)
        }
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,

            ) {
          DrawRadioGroup(
                checkboxOptions = checkBoxOptions,
                isEnabled = true,
                onOptionSelected = { onOptionSelected(it) },
                selectedOption = selected
            )

            // The icon button shows only when a painter is given, and it has no content
            // description.
            icon?.let {
                IconButton(onClick = onEndIconClick) {
                    Icon(
                        painter = icon,
                        contentDescription = null,
                        tint = AppColors.iconTint()
                    )
                }
            }

        }
    }

}
