package app.ui.common

import G1.d_2
import androidx.compose.ui.graphics.Color

/**
 * A toolbar entry: its icon, tint (with a default) and tap action.
 */
data class ToolbarItem(
    val icon : d_2,
    val color : Color = Color.f,
    val action: () -> Unit
)
