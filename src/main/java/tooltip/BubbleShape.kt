package tooltip

import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rounded bubble whose body leaves [bottom] px free at the top for an arrow of half-width
 * [offset] pointing up at [xPos] (window x, taken relative to the bubble's centre).
 */
class BubbleShape(
    private val bottom: Float,
    private val offset: Float,
    private val cornerRadius: Float,
    private val xPos: Float,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val arrowHeight = bottom / 2
        val arrowX = xPos.coerceIn(cornerRadius + offset, size.width - cornerRadius - offset)
        val path = Path().apply {
            addRoundRect(RoundRect(0f, arrowHeight, size.width, size.height, CornerRadius(cornerRadius)))
            moveTo(arrowX - offset, arrowHeight)
            lineTo(arrowX, 0f)
            lineTo(arrowX + offset, arrowHeight)
            close()
        }
        return Outline.Generic(path)
    }
}
