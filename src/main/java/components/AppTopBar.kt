package components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** A top bar's colours: its own, and once the list below it has scrolled under it. */
data class AppTopBarColors(val containerColor: Color, val scrolledContainerColor: Color)

object AppTopBarDefaults {
    fun colors(containerColor: Color, scrolledContainerColor: Color) = AppTopBarColors(containerColor, scrolledContainerColor)
}

/** A top bar holding the caller's [content]; [state] is the scrolling of the list below it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(colors: AppTopBarColors, state: TopAppBarScrollBehavior, content: @Composable () -> Unit) {
    val scrolled = state.state.overlappedFraction > 0.01f
    Surface(color = if (scrolled) colors.scrolledContainerColor else colors.containerColor, content = content)
}
