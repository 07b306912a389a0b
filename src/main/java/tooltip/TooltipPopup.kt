/*
 * Shows a tooltip popup anchored to a caller-supplied composable. TooltipPopup wraps the requester
 * view in a ripple-free click handler that toggles a remembered visibility flag. It also
 * recomputes a TooltipPopupPosition through calculatePopupPosition whenever the anchor is laid
 * out. While the flag is set, TooltipWindow turns that position into an alignment and offset for a
 * Popup, and BubbleLayout draws the content in a white, stroked BubbleShape whose x position the
 * popup's position provider can update.
 */
package tooltip


import android.graphics.Rect
import android.view.View

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import androidx.compose.material3.MaterialTheme

import theme.tooltipStroke

import kotlin.math.roundToInt

/**
 * composed gives each modified element its own remembered interaction source.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        indication = null, // disable ripple effect
        interactionSource = interactionSource,
        onClick = onClick,
    )
}

/**
 * The horizontal offset is the anchor's centre relative to the centre of the window's visible
 * display frame. For bounds 100 to 300 and a frame centred at 540, centerX is 200 and offsetX is
 * -340. A null coordinate yields the default position.
 */
fun calculatePopupPosition(view: View, coordinates: LayoutCoordinates?): TooltipPopupPosition {
    if (coordinates == null) return TooltipPopupPosition()
    val displayFrame = Rect()
    view.getWindowVisibleDisplayFrame(displayFrame)

    val bounds = coordinates.boundsInWindow()
    val centerX = (bounds.left + (bounds.right - bounds.left) / 2)
    val offsetX = centerX - displayFrame.centerX()
    // The popup is placed below the anchor, so the vertical offset is the anchor's height
    val offsetY = coordinates.size.height
    // toInt truncates offsetX toward zero, while centerPositionX keeps the unrounded float.
    val offset = IntOffset(offsetX.toInt(), offsetY)
    return TooltipPopupPosition(offset, centerPositionX = centerX)
}

@Composable
fun TooltipPopup(
    modifier: Modifier = Modifier,
    requesterView: @Composable (Modifier) -> Unit,
    tooltipContent: @Composable (closeTooltip: () -> Unit) -> Unit
) {
    val tooltipVisible = remember { mutableStateOf(false) }
    val position = remember { mutableStateOf(TooltipPopupPosition()) }
    // Offsets are measured against the visible display frame of the root view's window.
    val tooltipAnchorView = LocalView.current.rootView
    if (tooltipVisible.value) {
        val pos = position.value
        // The dismiss callback and the closeTooltip lambda both flip the flag, but they are only
        // reachable while it is true, so they hide the tooltip.
        TooltipWindow(
            position = pos,
            onDismissRequest = { tooltipVisible.value = !tooltipVisible.value }
        ) {
            tooltipContent{ tooltipVisible.value = !tooltipVisible.value}
        }
    }

    // Because the click toggles the flag, tapping the anchor again closes an open tooltip.
    requesterView(
        modifier
            .noRippleClickable { tooltipVisible.value = !tooltipVisible.value }
            .onGloballyPositioned { coordinates ->
                position.value = calculatePopupPosition(tooltipAnchorView!!, coordinates)
            })
}

@Composable
fun BubbleLayout(
    modifier: Modifier = Modifier,
    xPos: Float,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val bottom = with(LocalDensity.current) { 16.dp.toPx() }
    val cornerRadius = with(LocalDensity.current) { 6.dp.toPx() }
    // Unlike bottom and cornerRadius, offset is remembered once, so a later density change does
    // not update it.
    val offset = remember { with(density) { 6.dp.toPx() } }
    Box(
        modifier
            .background(Color.White, BubbleShape(bottom, offset, cornerRadius, xPos))
            .border(
                1.dp,
                tooltipStroke,
                BubbleShape(bottom, offset, cornerRadius, xPos)
            )
    ) {
        content()
    }
}

@Composable
fun TooltipWindow(
    position: TooltipPopupPosition,
    bubbleShape: Shape = MaterialTheme.shapes.medium,
    backgroundColor: Color = Color.White,
    bubblePadding: Dp = 4.dp,
    contentPadding: Dp = 16.dp,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val paddingPx = with(LocalDensity.current) { contentPadding.toPx() }
    // The provider can overwrite this through updateBubbleXPos, which recomposes BubbleLayout. The
    // unkeyed remember means a new position does not reset it.
    val bubbleX = remember { mutableFloatStateOf(position.centerPositionX) }
    // For example, 4 dp at density 2 is 8 px, and times 3 gives a 24 px margin.
    val marginPx = with(LocalDensity.current) { bubblePadding.toPx() }.roundToInt() * 3

    // TopCenter moves the offset down by the margin and BottomCenter moves it up.
    val bubbleAlignment: Pair<Alignment, IntOffset> = when (position.alignment) {
        TooltipAlignment.TopCenter -> {
            Alignment.TopCenter to position.offset.copy(
                y = position.offset.y + marginPx
            )
        }
        TooltipAlignment.BottomCenter -> {
            Alignment.BottomCenter to position.offset.copy(
                y = position.offset.y - marginPx
            )
        }
    }

    Popup(
        remember(bubbleAlignment.first, bubbleAlignment.second) {
            BubblePositionProvider(
                alignment = bubbleAlignment.first,
                offset = bubbleAlignment.second,
                bubbleXPosition = position.centerPositionX,
                contentPadding = paddingPx,
                updateBubbleXPos = { x -> bubbleX.floatValue = x }
            )
        },
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(dismissOnBackPress = false)
    ) {
        // The padding sits outside both backgrounds, and the bubbleShape fill is drawn beneath
        // BubbleLayout's own fill and border.
        BubbleLayout(Modifier
            .padding(horizontal = contentPadding)
            .background(backgroundColor, bubbleShape),
            xPos = bubbleX.floatValue) {
            content()
        }
    }
}
