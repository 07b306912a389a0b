/*
 * Gathers small building blocks that the kit's screens reuse: themed controls, buttons, sheet
 * pieces and a toast wrapper. The bottom-sheet wrappers all hand off to ModalBottomSheetInternal
 * and differ mainly in what the header button does. One swaps the back arrow for a cross. The
 * stepped one sends the button to a decision handler or to a hide action that animates the sheet
 * away before reporting the close. Buttons share one pattern: clip to a rounded shape, paint,
 * outline, then attach the click only while enabled.
 */
package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch
import theme.AppColors

// Shared pieces of the UI kit that the kit's own files call.

/** An on/off switch in the brand colour. */
@Composable
fun ToggleSwitch(checked: Boolean, modifier: Modifier = Modifier, onCheckChange: (Boolean) -> Unit) {
    // Only the checked track and thumb colours are set; the unchecked colours stay at the Material
    // defaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(checkedTrackColor = AppColors.primary, checkedThumbColor = Color.White),
    )
}

/** A rounded button filled with a horizontal gradient, with an optional icon before or after the text. */
@Composable
fun KVButtonLayout(
    text: String,
    textStyle: TextStyle,
    gradientStart: Color,
    gradientEnd: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: Painter? = null,
    color: Color? = null,
    iconAtEnd: Boolean = false,
    height: Dp = 48.dp,
    horizontalPadding: Dp = 24.dp,
    minWidth: Dp = 100.dp,
    borderWidth: Dp = 0.dp,
    borderColor: Color = Color.Transparent,
    borderBrush: Brush? = null,
    onClick: () -> Unit,
) {
    // Half the height as corner radius makes the ends fully round. For example, a height of 48 dp
    // gives 24 dp corners. A row grown taller by its content keeps that radius.
    val shape = RoundedCornerShape(height / 2)
    // A brush, when given, wins over borderColor. With the default transparent colour and no
    // brush, the outline is invisible.
    val border = if (borderBrush != null) BorderStroke(borderWidth, borderBrush) else BorderStroke(borderWidth, borderColor)
    // Clipping comes before the gradient and the click, so both the fill and the ripple stay
    // inside the rounded shape. Padding comes last, so the whole pill takes taps, not just the
    // label. When disabled, no click handler is attached at all.
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = minWidth, minHeight = height)
            .clip(shape)
            .background(Brush.horizontalGradient(listOf(gradientStart, gradientEnd)))
            .border(border, shape)
            .alpha(if (enabled) 1f else 0.5f)
            .then(if (enabled) Modifier.clickableRippleEffect(onClick) else Modifier)
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icons use the explicit colour when given and the text colour otherwise, so by default
        // the icon and label match.
        val tint = color ?: textStyle.color
        // Given an icon, iconAtEnd picks exactly one of the two slots; both slots use the same 20
        // dp size and tint.
        if (icon != null && !iconAtEnd) Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        Text(text = text, style = textStyle)
        if (icon != null && iconAtEnd) Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
    }
}

/** A plain rounded button: fill, outline and text colour given by the caller, with an optional leading icon. */
@Composable
fun ButtonLayout(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    containerColor: Color = AppColors.primary,
    strokeColor: Color = Color.Transparent,
    contentColor: Color = textStyle.color,
    glintColor: Color = Color.Transparent,
    enabled: Boolean = true,
    cornerRadius: Dp = 24.dp,
    icon: Painter? = null,
    iconPadding: Dp = 8.dp,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // glintColor is painted over the fill, so its transparent default leaves the fill as it is.
    // iconPadding serves as both the side inset and the gap between icon and text.
    Row(
        modifier = modifier
            .clip(shape)
            .background(containerColor)
            .background(glintColor)
            .border(1.dp, strokeColor, shape)
            .alpha(if (enabled) 1f else 0.5f)
            .then(if (enabled) Modifier.clickable(interactionSource = interactionSource, indication = ripple(), onClick = onClick) else Modifier)
            .padding(horizontal = iconPadding),
        horizontalArrangement = Arrangement.spacedBy(iconPadding, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon takes contentColor while the text keeps its style's colour. They differ only
        // when the caller passes a different contentColor.
        if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = contentColor)
        Text(text = text, style = textStyle)
    }
}

/** The grey handle at the top of a bottom sheet, on the sheet's content background. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SheetDragHandle(background: Color) {
    // The full-width box paints the given colour behind the handle, so the strip at the top of the
    // sheet takes that colour.
    Box(Modifier.fillMaxWidth().background(background), contentAlignment = Alignment.Center) {
        BottomSheetDefaults.DragHandle(color = AppColors.divider)
    }
}

/** A thin full-width divider line. */
@Composable
fun HorizontalLine(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier = modifier, thickness = 1.dp, color = AppColors.divider)
}

/**
 * A modal bottom sheet whose content gets the content modifier and the sheet's hide action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    onDismissRequest: () -> Unit,
    bottomSheet: @Composable (modifier: Modifier, dismiss: (() -> DisposableHandle)?) -> Unit,
) {
    // Only the dismiss callback is set here; every other option is left to
    // ModalBottomSheetInternal's defaults.
    ModalBottomSheetInternal(onDismissRequest = onDismissRequest, content = bottomSheet)
}

/** The app's toasts, by kind. */
object AppToast {
    @Composable
    fun errorToast(modifier: Modifier = Modifier, message: String?, show: Boolean, onDismiss: () -> Unit) {
        // Renames show to visible and message to text; a null message is passed on as it is.
        KVErrorToast(modifier = modifier, text = message, visible = show, onDismiss = onDismiss)
    }
}

/**
 * The app's modal bottom sheet: [ModalBottomSheetInternal] with the options most screens set.
 * The content gets the content modifier and the sheet's hide action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    modifier: Modifier = Modifier,
    skipPartiallyExpanded: Boolean = true,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = skipPartiallyExpanded,
        confirmValueChange = { it != SheetValue.PartiallyExpanded },
    ),
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentColor: Color = AppColors.iconTint(),
    dragHandle: (@Composable () -> Unit)? = { SheetDragHandle(Color.White) },
    title: String? = null,
    topPadding: Dp = 4.dp,
    showBackButton: Boolean = true,
    headerImage: Painter? = null,
    headerImageSize: Dp? = null,
    showCloseButton: Boolean = false,
    onDismissRequest: () -> Unit = {},
    content: @Composable (modifier: Modifier, hideSheet: (() -> DisposableHandle)?) -> Unit,
) {
    // The close button is the header's hide button drawn as a cross; the header image tops the content.
    ModalBottomSheetInternal(
        modifier = modifier,
        sheetState = sheetState,
        backIcon = if (showCloseButton) ImageVector.vectorResource(R.drawable.ic_close_icon)
            else ImageVector.vectorResource(R.drawable.ic_left_arrow_black_icon),
        containerColor = containerColor,
        contentColor = contentColor,
        dragHandle = dragHandle ?: {},
        title = title,
        topPadding = topPadding,
        showBackButton = showBackButton || showCloseButton,
        onDismissRequest = onDismissRequest,
        content = { contentModifier, hideSheet ->
            Column {
                // The header image spans the full width above the content. It uses headerImageSize
                // as its height when set and its own measured height otherwise.
                headerImage?.let {
                    val size = headerImageSize?.let { h -> Modifier.height(h) } ?: Modifier
                    Image(painter = it, contentDescription = null, modifier = Modifier.fillMaxWidth().then(size))
                }
                // The content gets the modifier and hide action from the inner sheet unchanged, so
                // only the image is added above it.
                content(contentModifier, hideSheet)
            }
        },
    )
}

/**
 * A modal bottom sheet with steps inside it: while there is a [decisionHandler] (a deeper step is
 * shown) the header's button calls it, e.g. to step back; without one the button closes the sheet.
 * Closing calls [onCloseIntent]. The content's hide action always closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    onCloseIntent: () -> Unit,
    decisionHandler: (() -> Unit)?,
    topPadding: Dp = 4.dp,
    title: String? = null,
    content: @Composable (modifier: Modifier, hideSheet: (() -> DisposableHandle)?) -> Unit,
) {
    // The sheet opens fully expanded and rejects any move to the partially expanded state, so a
    // drag either leaves it open or hides it.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded },
    )
    val scope = rememberCoroutineScope()
    // Animates the sheet away and calls onCloseIntent only once it is really hidden. If the hide
    // is interrupted while the sheet still shows, no close is reported. The completion handle is
    // returned to the caller.
    val hideSheet: () -> DisposableHandle = {
        scope.launch { sheetState.hide() }.invokeOnCompletion { if (!sheetState.isVisible) onCloseIntent() }
    }
    // When there is a decision handler, the header button calls it, wrapped to return an empty
    // handle; otherwise it uses hideSheet. The sheet's own dismiss request goes straight to
    // onCloseIntent. The hide action passed in by the inner sheet is ignored in favour of
    // hideSheet.
    ModalBottomSheetInternal(
        sheetState = sheetState,
        topPadding = topPadding,
        title = title,
        onDismissRequest = onCloseIntent,
        dismissAction = decisionHandler?.let { handler -> { handler(); DisposableHandle { } } } ?: hideSheet,
        content = { contentModifier, _ -> content(contentModifier, hideSheet) },
    )
}

/** A round checkbox: the check badge when [checked], an empty outlined circle otherwise. */
@Composable
fun AppCheckbox(checked: Boolean, size: Dp = 24.dp, onClick: () -> Unit) {
    // Checked means a primary fill and border with the mark in the on-primary colour. Unchecked
    // means a white fill, the theme border and a transparent mark, so only the circle shows.
    CheckIcon(
        size = size,
        color = if (checked) AppColors.onPrimary else Color.Transparent,
        backgroundColor = if (checked) AppColors.primary else Color.White,
        borderColor = if (checked) AppColors.primary else AppColors.border(),
        onClick = onClick,
    )
}
