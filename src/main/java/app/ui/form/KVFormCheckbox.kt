/*
 * Provides two checkbox rows. KVFormCheckBox is stateless and places AppCheckbox beside
 * link-capable text, passing its callbacks straight through. KVFormCheckbox wraps it, draws
 * nothing for null or blank text, and keeps its own checked state, starting from the checked
 * argument. It reports each toggle through onValueChange.
 */
package app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.common.AppCheckbox
import app.ui.common.KVTextLink

@Composable
fun KVFormCheckBox(
    checked: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onChecked: (String) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        AppCheckbox(
            checked = checked,
            onClick = onClick,
        )
        // onChecked goes only to the text's link clicks; presses on the checkbox itself go to
        // onClick.
        KVTextLink(
            text = text,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight(weight = 400),
                fontFamily = FontFamilies.secondary(),
                lineHeight = 20.sp
            ),
            onLinkClick = onChecked,
        )
    }
}

@Composable
fun KVFormCheckbox(
    text: String?,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onValueChange: (Boolean) -> Unit,
    onLinkClick: (String) -> Unit = {},
) {
    // Returning early from the composable emits nothing, so a null or blank label hides the whole
    // row.
    val nonNullText = text.takeIf { !it.isNullOrBlank() } ?: return
    // remember reads checked only on first composition, so later changes to the checked argument
    // do not reach this state.
    var isChecked by remember { mutableStateOf(checked) }
    // The toggle happens before onValueChange, so the callback receives the new value: an
    // unchecked box reports true.
    KVFormCheckBox(
        checked = isChecked,
        text = nonNullText,
        modifier = modifier,
        onClick = {
            isChecked = !isChecked
            onValueChange.invoke(isChecked)
        },
        onChecked = onLinkClick,
    )
}
