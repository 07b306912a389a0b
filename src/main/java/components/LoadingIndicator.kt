/*
 * Centres a Material circular spinner in whatever area the modifier gives it, so a caller can fill
 * a screen or a row.
 */
package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A spinner of [size] in the middle of the given area. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, size: Dp = 40.dp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // Only the spinner takes the size; the Box keeps the caller's size.
        CircularProgressIndicator(Modifier.size(size))
    }
}
