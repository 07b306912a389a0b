/*
 * Builds a secondary-styled button with the same size defaults as KVButtonPrimary, plus secondary
 * text and gradient colors and a border. Everything is forwarded to KVButtonLayout, and the only
 * value tuned here is the border width.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun KVButtonSecondary(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    enabled: Boolean = true,
    icon: Painter? = null,
    iconAtEnd: Boolean = false,
    color: Color? = null,
    horizontalPadding: Dp = 24.dp,
    height: Dp = 48.dp,
    minWidth: Dp = 100.dp,
    borderWidth: Dp = 2.dp,
    onClick: () -> Unit
) {
    // Apart from taking its color from AppColors.secondaryButtonText(), this matches the primary
    // default exactly.
    val defaultTextStyle = TextStyle(
        color = AppColors.secondaryButtonText(),
        fontSize = 21.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamilies.button(),
        lineHeight = 24.sp,
    )
    // Passing any textStyle drops all of these defaults, including the text color. A caller who
    // only wants a smaller size must also set color, weight and family.
    val finalTextStyle = textStyle ?: defaultTextStyle

    // gradientEnd is shared with the primary button, so the two differ only at the gradient start.
    // The border color and brush always come from AppColors and only the width is
    // caller-controlled. How KVButtonLayout weighs the two is decided there.
    KVButtonLayout(
        modifier = modifier,
        text = text,
        textStyle = finalTextStyle,
        gradientStart = AppColors.secondaryGradientStart(),
        gradientEnd = AppColors.gradientEnd(),
        enabled = enabled,
        icon = icon,
        color = color,
        iconAtEnd = iconAtEnd,
        height = height,
        horizontalPadding = horizontalPadding,
        minWidth = minWidth,
        borderWidth = borderWidth,
        borderColor = AppColors.secondaryButtonBorder(),
        borderBrush = AppColors.secondaryButtonBorderBrush(),
        onClick = onClick
    )
}
