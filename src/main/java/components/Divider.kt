/*
 * Gives every row separator the same AppColors colour, keeping Material's default thickness;
 * callers pass only a modifier.
 */
package components

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppColors

/** A thin full-width line between rows. */
@Composable
fun Divider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier = modifier, color = AppColors.divider)
}
