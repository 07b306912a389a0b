package options

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** One choice of a radio group: its label, the value it stands for, and how its row looks. */
data class RadioOption<T>(
    val text: String,
    val value: T,
    val color: Color? = null,
    val secondaryText: String? = null,
    val secondaryStyle: TextStyle? = null,
    val icon: Painter? = null,
    val iconSize: Dp? = null,
    val iconTint: Color? = null,
)
