/*
 * Builds a primary-styled button by picking a text style and a gradient start color, then handing
 * every setting to KVButtonLayout. It keeps no state of its own.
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
fun KVButtonPrimary(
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
    onClick: () -> Unit
) {
    // This default is built on every recomposition, even when the caller passes textStyle. Its
    // color from AppColors.primaryButtonText() is its only difference from the secondary button's
    // default.
    val defaultTextStyle = TextStyle(
        color = AppColors.primaryButtonText(),
        fontSize = 21.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamilies.button(),
        lineHeight = 24.sp,
    )
    // A supplied style replaces the default whole rather than merging with it. TextStyle(fontSize
    // = 16.sp) keeps TextStyle's own color, weight, family and line height, not the button's.
    val finalTextStyle = textStyle ?: defaultTextStyle

    KVButtonLayout(
        modifier = modifier,
        text = text,
        textStyle = finalTextStyle,
        gradientStart = AppColors.primaryGradientStart(),
        gradientEnd = AppColors.gradientEnd(),
        enabled = enabled,
        icon = icon,
        color = color,
        iconAtEnd = iconAtEnd,
        height = height,
        horizontalPadding = horizontalPadding,
        minWidth = minWidth,
        onClick = onClick
    )
}
