/*
 * Holds the four colors for text, button text, button fill and background.
 */
package app.offers

import androidx.compose.ui.graphics.Color

data class CategoryMedicalState(
    val textColor: Color,
    val buttonTextColor: Color,
    val buttonColor: Color,
    val backgroundColor: Color
)
