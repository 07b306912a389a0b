/*
 * Passes its parameters one to one to KVButton, renaming icon to trailingIcon and height to
 * minHeight.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.ButtonBackground

/**
 * A button with a one-line label and an optional icon after it, drawn by [KVButton]; [height] is
 * its minimum height.
 */
@Composable
fun AppButton(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ButtonBackground,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 2.dp,
    enabled: Boolean = true,
    icon: Painter? = null,
    iconTint: Color? = null,
    iconSize: Dp? = null,
    height: Dp = 48.dp,
    horizontalPadding: Dp = height / 2,
    onClick: () -> Unit
) {
    // horizontalPadding defaults to half the height, for example 24 dp for the default 48 dp, and
    // follows a custom height unless it is set itself. The default border is transparent, so its 2
    // dp do not show until a colour is given.
    KVButton(
        text = text,
        textStyle = style,
        modifier = modifier,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        borderWidth = borderWidth,
        enabled = enabled,
        trailingIcon = icon,
        trailingIconTint = iconTint,
        trailingIconSize = iconSize,
        minHeight = height,
        horizontalPadding = horizontalPadding,
        onClick = onClick
    )
}
