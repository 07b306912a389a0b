package modifiers

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Keeps [inset] free at the start and end edges. */
fun Modifier.edgeInset(inset: Dp): Modifier = padding(horizontal = inset)
