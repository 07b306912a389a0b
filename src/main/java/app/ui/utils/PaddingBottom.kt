package app.ui.utils

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Space below the content only. */
fun Modifier.paddingBottom(bottom: Dp): Modifier = padding(bottom = bottom)
