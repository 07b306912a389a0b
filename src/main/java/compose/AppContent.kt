/*
 * Hosts Compose content in a classic view with the app's theme applied; returning the view lets a
 * fragment build and return it in one expression.
 */
package compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import theme.AppColors

/** Sets [content] on this view inside the app's Material theme; returns the view. */
fun ComposeView.setAppContent(content: @Composable () -> Unit): ComposeView {
    // Disposes the composition when the view tree's lifecycle owner is destroyed, which suits a
    // fragment's view lifecycle.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        // Seven colour roles come from AppColors; every other role keeps Material's light default.
        MaterialTheme(
            colorScheme = lightColorScheme(
                primary = AppColors.primary,
                onPrimary = AppColors.onPrimary,
                background = AppColors.background,
                surface = AppColors.surface,
                onBackground = AppColors.textPrimary,
                onSurface = AppColors.textPrimary,
                error = AppColors.error,
            ),
            content = content,
        )
    }
    return this
}
