/*
 * Pairs a toolbar icon with an optional tint and its click action.
 */
package app.ui.common

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.Color

data class ToolbarItem(
    val icon : Painter,
    val color : Color = Color.Unspecified,
    val action: () -> Unit
)
