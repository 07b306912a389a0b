/*
 * Renders a vertical list of labelled options, each row with a checkbox, and keeps a local copy of
 * the checked set so that a tap updates the checkmark at once while also reporting the option's
 * value upward through onToggleOption. Tapping the row and tapping the checkbox run the same
 * toggle. The local set is rebuilt from selectedOptions whenever the caller passes a different
 * list. When trailingContent is given, it replaces the default text label.
 */
package app.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import app.product.feature.CheckboxOption
import theme.appFontFamily
import theme.defaultTextColor

/**
 * 配置多选的组件
 * 遵循向下传值，向上传事件的规则
 */
@Composable
fun <T> checkboxGroup(
    modifier: Modifier = Modifier,
    options: List<CheckboxOption<T>>?,
    selectedOptions: List<CheckboxOption<T>> = emptyList(),
    isEnabled: Boolean = false,
    horizontalPadding: Dp = 24.dp,
    verticalPadding: Dp = 0.dp,
    dividerPadding: Dp? = null,
    onToggleOption: (T) -> Unit,
    trailingContent: (@Composable (CheckboxOption<T>) -> Unit)? = null
) {
    // A null options list draws nothing at all, not even the outer Column.
    options ?: return
    // Keyed on selectedOptions, so the local toggles survive recomposition but are discarded as
    // soon as the caller supplies an unequal selection list.
    val checkedOptions = remember(selectedOptions) { mutableStateListOf(*selectedOptions.toTypedArray()) }
    Column(modifier = modifier) {
        options.forEach { option ->
            Column {
                // When dividerPadding is set, it acts as the row's minimum height rather than as
                // padding; null leaves the height to the content.
                Row(
                    modifier = (dividerPadding?.let { Modifier.defaultMinSize(minHeight = it) } ?: Modifier)
                        .clickableRippleEffect {
                            onToggleOption(option.value)
                            // remove returns false when the option was not checked, so the same
                            // line both unchecks and checks: a checked A is removed, and an
                            // unchecked A is appended.
                            if (!checkedOptions.remove(option)) checkedOptions.add(option)
                        }
                        .padding(horizontal = verticalPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Custom content replaces the default label
                    trailingContent?.invoke(option) ?: Text(
                        text = option.label,
                        style = TextStyle(
                            color = option.textColor ?: defaultTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily,
                            lineHeight = 20.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                        ),
                    )
                    // The weighted spacer takes the leftover width, pushing the checkbox to the
                    // row's end.
                    Spacer(modifier = Modifier.weight(1f))
                    // horizontalPadding is passed as the checkbox size, so the default gives a
                    // 24.dp checkbox.
                    AppCheckbox(
                        checked = checkedOptions.contains(option),
                        size = horizontalPadding,
                        onClick = {
                            onToggleOption(option.value)
                            if (!checkedOptions.remove(option)) checkedOptions.add(option)
                        },
                    )
                }
                // isEnabled only controls the line drawn under each row.
                if (isEnabled) {
                    HorizontalLine()
                }
            }
        }
    }
}
