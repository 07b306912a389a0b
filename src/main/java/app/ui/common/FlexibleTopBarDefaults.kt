/*
 * Supplies the flexible top bar's default colors: the theme surface while at rest, and a surface
 * tinted for 4 dp elevation once content scrolls.
 */
package app.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object FlexibleTopBarDefaults {
    /**
     * Must be composable because the default arguments read MaterialTheme.colorScheme, which is
     * only available during composition.
     */
    @Composable
    fun topAppBarColors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        scrolledContainerColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(4.dp)
    ): FlexibleTopBarColors = FlexibleTopBarColors(
        containerColor = containerColor,
        scrolledContainerColor = scrolledContainerColor,
    )
}
