package tooltip

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Centres the bubble on the window, moved by [offset] (the anchor centre's distance from the
 * window centre, and the anchor's height), below the anchor for TopCenter and above it for
 * BottomCenter, kept inside the window; reports where the anchor's centre [bubbleXPosition] falls
 * inside the bubble (less [contentPadding]) so the arrow points at it.
 */
class BubblePositionProvider(
    private val alignment: Alignment,
    private val offset: IntOffset,
    private val bubbleXPosition: Float,
    private val contentPadding: Float,
    private val updateBubbleXPos: (Float) -> Unit,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = ((windowSize.width - popupContentSize.width) / 2 + offset.x)
            .coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width))
        val y = if (alignment == Alignment.BottomCenter) {
            anchorBounds.top - popupContentSize.height + offset.y - anchorBounds.height
        } else {
            anchorBounds.top + offset.y
        }
        updateBubbleXPos(bubbleXPosition - x - contentPadding)
        return IntOffset(x, y)
    }
}
