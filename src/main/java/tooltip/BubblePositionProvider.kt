package tooltip

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Centres the bubble across the window, below (TopCenter) or above (BottomCenter) the anchor by [offset],
 * and reports where the anchor's centre ([bubbleXPosition], window x) falls inside the bubble's padded content.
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
    val x = ((windowSize.width - popupContentSize.width) / 2).coerceAtLeast(0)
    val y = if (alignment == Alignment.BottomCenter) {
      anchorBounds.top - popupContentSize.height + offset.y
    } else {
      anchorBounds.top + offset.y
    }
    updateBubbleXPos(bubbleXPosition - x - contentPadding)
    return IntOffset(x, y)
  }
}
