package tooltip

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rounded box under a pointer: the pointer, [arrowWidth] wide and [arrowHeight] high, points up at x
 * [arrowX] (kept inside the rounded corners); the box takes the rest of the height. Sizes in pixels.
 */
class BubbleShape(
  private val arrowWidth: Float,
  private val arrowHeight: Float,
  private val cornerRadius: Float,
  private val arrowX: Float,
) : Shape {
  override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
    val half = arrowWidth / 2
    val x = arrowX.coerceIn(cornerRadius + half, (size.width - cornerRadius - half).coerceAtLeast(cornerRadius + half))
    val path = Path().apply {
      addRoundRect(RoundRect(0f, arrowHeight, size.width, size.height, CornerRadius(cornerRadius)))
      moveTo(x - half, arrowHeight)
      lineTo(x, 0f)
      lineTo(x + half, arrowHeight)
      close()
    }
    return Outline.Generic(path)
  }
}
