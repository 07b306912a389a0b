/*
 * Draws text centred on a filled circle whose diameter scales with the text style's font size.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

@Composable
fun circularText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
    style: TextStyle,
    lines: Int = 2
) {
    // Density carries the font scale, so sp converts to dp through it: 16.sp with 2 lines gives
    // 32.sp, which is 32.dp at scale 1 and 38.4.dp at scale 1.2.
    val density = LocalDensity.current

    // The circle's diameter spans the given number of text lines
    val w = with(density) { (style.fontSize * lines).toDp() }
    // The caller's modifier is applied before the size, so the size set here overrides any size on
    // that modifier.
    Box(
        modifier = modifier
            .size(w)
            .background(
                color = color,
                shape = CircleShape,
            ),
    ) {
        // Text longer than the circle is not wrapped to the circle's shape and can extend past its
        // edge.
        Text(
            text = text,
            modifier = Modifier
                .background(color = Color.Transparent, shape = CircleShape)
                .align(Alignment.Center),
            fontWeight = FontWeight.Bold,
            style = style,
        )
    }

}
