/*
 * Shows a circular spinner centered in a Box that takes the caller's modifier. The caller
 * therefore sizes and places the area, while the spinner keeps a fixed size, 20dp with a 2dp
 * stroke by default.
 */
package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors

@Composable
fun Loading(modifier: Modifier = Modifier, color: Color = AppColors.loadingIndicatorColor(), size: Dp = 20.dp, strokeWidth: Dp = 2.dp) = Box(modifier, contentAlignment = Alignment.Center)
{
    // The indicator starts from a fresh Modifier, so the caller's sizing affects only the
    // surrounding Box.
    CircularProgressIndicator(
        modifier = Modifier
            .align(Alignment.Center)
            .size(size),
        color = color,
        strokeWidth = strokeWidth
    )
}
