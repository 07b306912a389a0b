package gardetor.shapes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The outline of a bundle item's alternatives button: a rounded box under the item's card. */
fun AlternativesShape(): Shape = RoundedCornerShape(8.dp)
