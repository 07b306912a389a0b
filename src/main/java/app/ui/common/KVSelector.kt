/*
 * Renders a tappable selection field that shows the caller's current value, or the placeholder
 * while it is null, and opens a bottom sheet of options when tapped. KVSelector keeps a single
 * local flag, isExpanded, that decides whether the sheet is composed. Tapping the field or its
 * chevron sets the flag. SelectableOptions draws the sheet's rows and reports a tapped label back
 * through onValueChange. The selection itself is never stored here, so the caller must pass the
 * new value back in for the field to change.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

/**
 * Controlled field: the displayed text comes only from value, so a chosen option appears only
 * after the caller recomposes with it.
 */
@Composable
fun KVSelector(
    modifier: Modifier = Modifier,
    labels: List<String>,
    value: String?,
    placeholder: String,
    hint: String?,
    onValueChange: (String) -> Unit,
    tooltipAction: (() -> Unit)?
) {
    // Local UI state only; it is set to true by the field and chevron taps, and reset to false by
    // onDismissRequest.
    val isExpanded = remember { mutableStateOf(false) }
    Column {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets this box take all remaining width, so the tooltip icon keeps its
            // natural size at the end. Clip comes after border so the background and ripple follow
            // the 10.dp corners. Padding comes last so the clickable area includes the inner
            // spacing.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .weight(1f)
                    .border(
                        width = 1.dp,
                        color = AppColors.fieldBorder(),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppColors.fieldBackground())
                    .clickableRippleEffect { isExpanded.value = true }
                    .padding(16.dp)
            ) {
                // A null value falls back to the placeholder, which is drawn in the same style as
                // a real value.
                Text(
                    value ?: placeholder,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = AppColors.textPrimary(),
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        fontFamily = FontFamilies.primary(),
                        fontWeight = FontWeight(400)
                    )
                )
                // The chevron has its own click target that sets the same flag, so tapping the
                // icon opens the sheet just as tapping the field does.
                Icon(
                    painter = painterResource(R.drawable.vector_chevron_down),
                    contentDescription = null,
                    modifier = Modifier.clickableRippleEffect {
                        isExpanded.value = true
                    }
                )
            }
            // The info icon exists only when a tooltip action is supplied, and that action is used
            // directly as its click handler.
            if (tooltipAction != null) {
                Icon(
                    painter = painterResource(R.drawable.vector_info),
                    contentDescription = "tooltip",
                    tint = AppColors.tooltipTint(),
                    modifier = Modifier.clickableRippleEffect(tooltipAction)
                )
            }
        }
        // The sheet is composed only while the flag is true, so clearing the flag removes it from
        // the UI.
        if (isExpanded.value) {
            BottomSheet(
                onDismissRequest = { isExpanded.value = false },
                bottomSheet = { modifier, dismiss ->
                    SelectableOptions(
                        modifier = modifier,
                        title = hint,
                        options = labels,
                        selected = value,
                        onSelect = {
                            onValueChange(it)
                            // Picking an option also closes the sheet
                            dismiss?.invoke()
                        }
                    )
                }
            )
        }
    }
}

/**
 * Stateless option list: it highlights the entry matching selected and forwards taps to onSelect
 * without changing anything itself.
 */
@Composable
private fun SelectableOptions(
    modifier: Modifier = Modifier,
    title: String?,
    options: List<String>,
    selected: String?,
    onSelect: (String) -> Unit
) {
    Column(modifier = modifier) {
        // The heading is omitted entirely when the hint is null, so the list then starts with the
        // first divider.
        if (title != null) Text(
            title,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 32.dp, bottom = 16.dp),
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 21.sp,
                lineHeight = 24.sp,
                fontFamily = FontFamilies.primary(),
                fontWeight = FontWeight(700)
            )
        )
        // Each option is preceded by a divider. Duplicate labels produce separate rows, and both
        // are checked if they equal selected.
        for (option in options) {
            HorizontalLine()
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clickableRippleEffect { onSelect(option) }
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    option,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = AppColors.textPrimary(),
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        fontFamily = FontFamilies.primary(),
                        fontWeight = FontWeight(400)
                    )
                )
                // The check mark uses plain string equality, so a null selected or a value missing
                // from the options shows no check.
                if (option == selected) Icon(
                    painter = painterResource(R.drawable.vector_check),
                    contentDescription = null,
                    tint = AppColors.checkmarkTint()
                )
            }
        }
    }
}
