/*
 * Draws a rounded, bordered, single-line button whose label and optional icons sit in one
 * horizontal row. KVButton lays out the row's children in a fixed order: leading icon, label,
 * trailing icon, end icon, then extra content. It hands that row to KVButtonContainer, which owns
 * the Material Button, its colours, its shape and the border that changes while the button is
 * pressed. KVButtonResizeableText is a thin wrapper that forwards to KVButton. It has no end-icon,
 * icon-size or extra-content parameters, so those stay null.
 */
package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import app.ui.dimens.spToDp
import theme.ButtonBackground
import app.ui.theme.ButtonBackgroundDisabled
import app.ui.utils.AutoSizeText

/**
 * KVButton — A single-line labelled button with optional icons and extra content.
 *
 * Font size:
 * - When [maxFontSize] is null (default), the button uses a fixed-size [Text] with [textStyle].
 * - When [maxFontSize] is non-null, the button switches to [AutoSizeText].
 *
 * @param text The label rendered in the button.
 * @param textStyle Style applied to the label. Its color also tints icons that have no tint set.
 * @param backgroundColor Button fill color.
 * @param disabledBackgroundColor Button fill color when [enabled] is false.
 * @param maxFontSize When non-null, the label is auto-sized with this value.
 * @param onClick Click handler.
 */
@Composable
fun KVButton(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ButtonBackground,
    disabledBackgroundColor: Color = ButtonBackgroundDisabled,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 2.dp,
    pressedBorderColor: Color? = null,
    enabled: Boolean = true,
    trailingIcon: Painter? = null,
    trailingIconTint: Color? = null,
    trailingIconSize: Dp? = null,
    endIcon: Painter? = null,
    endIconTint: Color? = null,
    endIconSize: Dp? = null,
    leadingIcon: Painter? = null,
    leadingIconTint: Color? = null,
    leadingIconSize: Dp? = null,
    fillWidth: Boolean = false,
    minHeight: Dp = 48.dp,
    horizontalPadding: Dp = minHeight / 2,
    cornerRadius: Dp = 2 * minHeight,
    horizontalArrangement: Arrangement.Horizontal? = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
    textAlign: TextAlign = TextAlign.Center,
    visible: Boolean = false,
    maxFontSize: TextUnit? = null,
    content: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // A null horizontalArrangement falls back to the same centred 8 dp spacing that the container
    // uses by default. With minHeight at 48 dp, the defaults give 24 dp side padding and a 96 dp
    // corner radius. That radius exceeds half the height, so RoundedCornerShape clamps it and the
    // ends come out fully rounded.
    KVButtonContainer(
        modifier = modifier,
        containerColor = backgroundColor,
        disabledContainerColor = disabledBackgroundColor,
        borderColor = borderColor,
        pressedBorderColor = pressedBorderColor,
        borderWidth = borderWidth,
        enabled = enabled,
        minHeight = minHeight,
        horizontalPadding = horizontalPadding,
        cornerRadius = cornerRadius,
        horizontalArrangement = horizontalArrangement
            ?: Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        onClick = onClick
    ) {
        // With a size given, the icon gets exactly that box. Otherwise the box side is the line
        // height's number read as dp, so a 20 sp line height gives a 20 dp square.
        leadingIcon?.let { icon ->
            // Without an explicit size the icon is sized from the text style and moved down
            // by half of the scaled font size.
            var iconModifier = Modifier.size(leadingIconSize ?: textStyle.lineHeight.value.sp.value.dp)
            // The padding is chained after size, so it is taken out of that fixed box instead of
            // enlarging it. This leaves a shorter drawing area at the bottom of the square.
            if (leadingIconSize == null) {
                iconModifier = iconModifier.padding(top = (spToDp(textStyle.fontSize.value) / 2).dp)
            }
            // Both content descriptions are null. The tint falls back to the label colour, because
            // the container sets content colour to Unspecified.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = iconModifier,
                tint = leadingIconTint ?: textStyle.color
            )
        }

        // The branch depends only on whether maxFontSize is null; fillWidth, alignment, ellipsis
        // and the one-line limit apply in both branches.
        if (maxFontSize != null) {
            // The label's own size in textStyle is replaced by maxFontSize, and the floor is 0.sp.
            // CenterVertically overrides the row's Top alignment for this child only. The -1 dp
            // offset nudges the text up without changing its measured size.
            AutoSizeText(
                text = text,
                modifier = (if (fillWidth) Modifier.weight(1f) else Modifier)
                    .align(Alignment.CenterVertically)
                    .offset(y = (-1).dp),
                style = textStyle.copy(fontSize = maxFontSize),
                minFontSize = 0.sp,
                textAlign = textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        } else {
            // With fillWidth, weight(1f) gives the label whatever row width the icons leave, which
            // pushes the later icons to the far end. Without it, the label takes only its own
            // width and the arrangement centres the group.
            Text(
                text = text,
                modifier = (if (fillWidth) Modifier.weight(1f) else Modifier)
                    .align(Alignment.CenterVertically)
                    .offset(y = (-1).dp),
                textAlign = textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle
            )
        }

        // Uses the same sizing and top-padding rule as the leading icon, with trailingIconSize as
        // the override.
        trailingIcon?.let { icon ->
            var iconModifier = Modifier.size(trailingIconSize ?: textStyle.lineHeight.value.sp.value.dp)
            if (trailingIconSize == null) {
                iconModifier = iconModifier.padding(top = (spToDp(textStyle.fontSize.value) / 2).dp)
            }
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = iconModifier,
                tint = trailingIconTint ?: textStyle.color
            )
        }

        // Same rule again, with endIconSize as the override. It is placed after the trailing icon,
        // so when both are given it sits last among the icons.
        endIcon?.let { icon ->
            var iconModifier = Modifier.size(endIconSize ?: textStyle.lineHeight.value.sp.value.dp)
            if (endIconSize == null) {
                iconModifier = iconModifier.padding(top = (spToDp(textStyle.fontSize.value) / 2).dp)
            }
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = iconModifier,
                tint = endIconTint ?: textStyle.color
            )
        }

        // Caller content goes after every icon, inside the same row, so it is spaced by the same
        // arrangement.
        content?.invoke()
    }
}

/**
 * Owns the press tracking and passes it to the Button so that the border colour can follow
 * presses. The colours, shape, padding and minimum height are all given to Button here.
 */
@Composable
fun KVButtonContainer(
    modifier: Modifier = Modifier,
    containerColor: Color = ButtonBackground,
    disabledContainerColor: Color = ButtonBackgroundDisabled,
    borderColor: Color = Color.Transparent,
    pressedBorderColor: Color? = null,
    borderWidth: Dp = 2.dp,
    enabled: Boolean = true,
    minHeight: Dp = 48.dp,
    horizontalPadding: Dp = minHeight / 2,
    cornerRadius: Dp = 2 * minHeight,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // remember keeps one interaction source across recompositions. A new source on each
    // recomposition would drop the press state in the middle of a gesture.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading this State makes the function recompose on press and release. This only works
    // because the same source is passed to Button below.
    val isPressed by interactionSource.collectIsPressedAsState()
    // When pressedBorderColor is null, the border keeps borderColor even while pressed.
    val resolvedBorderColor = if (isPressed && pressedBorderColor != null) pressedBorderColor else borderColor
    val borderInfo = BorderStroke(borderWidth, resolvedBorderColor)

    // defaultMinSize only sets a floor, so content taller than minHeight still makes the button
    // taller. The two content colours are Unspecified, so the label and icon colours come from the
    // text style and tints rather than from Button.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = minHeight),
        enabled = enabled,
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = Color.Unspecified,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = Color.Unspecified
        ),
        border = borderInfo,
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        interactionSource = interactionSource
    ) {
        // Top alignment lets the default icon padding place icons relative to the top edge, while
        // the label centres itself.
        Row(
            modifier = Modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.Top
        ) {
            // RowScope is passed on to the content, which is why KVButton's children can use
            // weight and align.
            content()
        }
    }
}

/**
 * Every parameter is forwarded by name, and maxFontSize still chooses between auto-sized and fixed
 * text.
 */
@Composable
fun KVButtonResizeableText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ButtonBackground,
    disabledBackgroundColor: Color = ButtonBackgroundDisabled,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 2.dp,
    pressedBorderColor: Color? = null,
    enabled: Boolean = true,
    trailingIcon: Painter? = null,
    trailingIconTint: Color? = null,
    leadingIcon: Painter? = null,
    leadingIconTint: Color? = null,
    fillWidth: Boolean = false,
    minHeight: Dp = 48.dp,
    horizontalPadding: Dp = minHeight / 2,
    cornerRadius: Dp = 2 * minHeight,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
    visible: Boolean = true,
    maxFontSize: TextUnit? = null,
    onClick: () -> Unit,
) {
    // The nullable KVButton parameters that this wrapper does not take keep their null defaults,
    // so no end icon, explicit icon sizes or extra content appear.
    KVButton(
        text = text,
        textStyle = textStyle,
        modifier = modifier,
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledBackgroundColor,
        borderColor = borderColor,
        borderWidth = borderWidth,
        pressedBorderColor = pressedBorderColor,
        enabled = enabled,
        trailingIcon = trailingIcon,
        trailingIconTint = trailingIconTint,
        leadingIcon = leadingIcon,
        leadingIconTint = leadingIconTint,
        fillWidth = fillWidth,
        minHeight = minHeight,
        horizontalPadding = horizontalPadding,
        cornerRadius = cornerRadius,
        horizontalArrangement = horizontalArrangement,
        visible = visible,
        maxFontSize = maxFontSize,
        onClick = onClick
    )
}
