/*
 * Draws a 40dp circular stepper button whose outline and symbol share one colour, chosen by
 * enabled. The caller decides when the button is enabled and what a tap does.
 */
package gardetor.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A round "-" (decrement) or "+" button of a quantity stepper; disabled, it is grey and ignores taps. */
@Composable
fun QuantityButton(enabled: Boolean, isDecrement: Boolean = false, onClick: () -> Unit) {
    // The same colour feeds the border and the text, so both turn grey together when disabled.
    val color = if (enabled) Color.Black else Color(0xFFD9D9D9)
    // clip comes before clickable, so the tap ripple is drawn inside the circle.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .border(1.dp, color, CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = if (isDecrement) "-" else "+", color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
