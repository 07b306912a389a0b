/*
 * Renders a list of options as radio rows, either stacked in a column or laid side by side in a
 * row. radioGroup keeps the chosen option in remembered state and builds one radio row per option.
 * On a click it updates that state and then passes the option's value to the caller. Each row
 * draws a label (optional icon, main text, optional secondary line) and a 32 dp radio button. The
 * label comes first in the vertical layout and the button first in the horizontal one, and both
 * the whole row and the button call the same click handler.
 */
package app.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import options.RadioOption
import app.ui.theme.AppFontFamily
import theme.RadioLabelColor
import theme.RadioSelectedColor
import theme.RadioUnselectedColor

/**
 * Lays out one option row. The ripple click modifier comes before the horizontal padding, so the
 * padded area is part of the clickable region.
 */
@Composable
private fun <T> radio(
    modifier: Modifier = Modifier,
    text: String,
    color: Color?,
    selected: Boolean,
    isLabelFirst: Boolean,
    colors: RadioButtonColors,
    secondaryText: String? = null,
    secondaryStyle: TextStyle? = null,
    icon: Painter? = null,
    iconSize: Dp? = null,
    iconTint: Color? = null,
    horizontalPadding: Dp = 0.dp,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.clickableRippleEffect { onClick() }.padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When the label comes first it gets weight 1f, so it takes all leftover width and pushes
        // the button to the row's end. In the other order the label has no weight and sits right
        // after the button.
        if (isLabelFirst) {
            drawRadioLabel(
                text,
                color,
                Modifier.weight(1f),
                icon,
                iconSize,
                iconTint,
                secondaryText,
                secondaryStyle,
            )
            drawRadioButton(selected, onClick, colors)
        } else {
            drawRadioButton(selected, onClick, colors)
            drawRadioLabel(
                text = text,
                color = color,
                icon = icon,
                iconSize = iconSize,
                iconTint = iconTint,
                secondaryText = secondaryText,
                secondaryStyle = secondaryStyle,
            )
        }
    }
}

// --------------------------------------------------------------------------------
// Radio Button
// --------------------------------------------------------------------------------

@Composable
private fun drawRadioButton(
    selected: Boolean,
    onClick: () -> Unit,
    colors: RadioButtonColors,
    modifier: Modifier = Modifier,
) {
    // The button gets the same onClick as the enclosing row, so tapping either the circle or the
    // rest of the row selects the option.
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier.size(32.dp),
        colors = colors,
    )
}

@Composable
fun <T> radioGroup(
    modifier: Modifier = Modifier,
    options: List<RadioOption<T>>?,
    selectedOption: RadioOption<T>? = null,
    showDivider: Boolean = false,
    vertical: Boolean,
    colors: RadioButtonColors =
        RadioButtonDefaults.colors(
            selectedColor = RadioSelectedColor,
            unselectedColor = RadioUnselectedColor,
        ),
    arrangement: Arrangement.Vertical = Arrangement.spacedBy(8.dp),
    itemMinHeight: Dp? = null,
    horizontalPadding: Dp = 0.dp,
    onSelectedOption: (T) -> Unit,
) {
    // A null list draws nothing at all, while an empty list still emits an empty Column or Row.
    if (options == null) return

    // Keyed on selectedOption, so the local choice is reset whenever the caller passes a different
    // selectedOption. Between such changes, clicks update it at once without waiting for the
    // caller to pass the new option back.
    var currentOption by remember(selectedOption) { mutableStateOf(selectedOption) }

    // The vertical layout uses the arrangement parameter and optional dividers. The horizontal
    // layout ignores both and always spaces items 8 dp apart.
    if (vertical) {
        Column(
            modifier = modifier,
            verticalArrangement = arrangement,
        ) {
            // itemMinHeight, when set, becomes a minimum height for each row; for example, 48 dp
            // keeps a one-line row at least 48 dp tall. A null value leaves rows at their content
            // height.
            options.forEach { option ->
                val itemModifier = itemMinHeight?.let { Modifier.defaultMinSize(minHeight = it) } ?: Modifier

                // Here a row counts as selected when its value equals the current option's value.
                // A passed-in option that is a different object with the same value therefore
                // still shows as selected.
                radio<T>(
                    modifier = itemModifier,
                    text = option.text,
                    color = option.color,
                    selected = currentOption?.value == option.value,
                    isLabelFirst = true,
                    colors = colors,
                    secondaryText = option.secondaryText,
                    secondaryStyle = option.secondaryStyle,
                    icon = option.icon,
                    iconSize = option.iconSize,
                    iconTint = option.iconTint,
                    horizontalPadding = horizontalPadding,
                    onClick = {
                        currentOption = option
                        onSelectedOption(option.value)
                    },
                )

                // The divider is drawn after every row, including the last one.
                if (showDivider) {
                    HorizontalLine()
                }
            }
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            options.forEach { option ->
                val itemModifier = itemMinHeight?.let { Modifier.defaultMinSize(minHeight = it) } ?: Modifier

                // This layout compares whole options with ==, so selection depends on how
                // RadioOption defines equality rather than on the value alone.
                radio<T>(
                    modifier = itemModifier,
                    text = option.text,
                    color = option.color,
                    selected = currentOption == option,
                    isLabelFirst = false,
                    colors = colors,
                    secondaryText = option.secondaryText,
                    secondaryStyle = option.secondaryStyle,
                    icon = option.icon,
                    iconSize = option.iconSize,
                    iconTint = option.iconTint,
                    horizontalPadding = horizontalPadding,
                    onClick = {
                        currentOption = option
                        onSelectedOption(option.value)
                    },
                )
            }
        }
    }
}

/**
 * Draws the label column: a row with an optional icon and the main text, then an optional
 * secondary line below it.
 */
@Composable
private fun drawRadioLabel(
    text: String,
    color: Color?,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    iconSize: Dp? = null,
    iconTint: Color? = null,
    secondaryText: String? = null,
    secondaryStyle: TextStyle? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (icon != null) {
                // The icon has no content description. Without iconSize it keeps the painter's
                // intrinsic size, and the tint falls back to Color.Unspecified when iconTint is
                // null.
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = if (iconSize != null) Modifier.size(iconSize) else Modifier,
                    colorFilter = ColorFilter.tint(iconTint ?: Color.Unspecified),
                )
            }

            // The main text uses RadioLabelColor when the option has no color. It turns off font
            // padding so that the 20 sp line height alone sets the text's height.
            Text(
                text = text,
                style =
                    TextStyle(
                        color = color ?: RadioLabelColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
            )
        }

        // The secondary line is only shown when it has text and a style to draw it with.
        if (secondaryText != null && !secondaryText.isBlank() && secondaryStyle != null) {
            // The 8 dp top padding separates the secondary line from the icon-and-text row above
            // it.
            Text(
                text = secondaryText,
                modifier = Modifier.padding(top = 8.dp),
                style = secondaryStyle,
            )
        }
    }
}
