package tooltip

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places the bubble at [alignment] of its anchor moved by [offset], kept inside the window, and
 * reports where the anchor's centre [bubbleXPosition] falls inside the bubble (less [contentPadding]).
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
        val aligned = alignment.align(IntSize.Zero, anchorBounds.size, layoutDirection)
        val x = (anchorBounds.left + aligned.x + offset.x + (anchorBounds.width - popupContentSize.width) / 2)
            .coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width))
        val y = anchorBounds.top + aligned.y + offset.y
        updateBubbleXPos(bubbleXPosition - x - contentPadding)
        return IntOffset(x, y)
    }
}
