/*
 * Applies a Compose colour to the hosting activity's status bar and picks icon contrast from its
 * brightness, reapplying both after each successful composition.
 */
package app.ui.system

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/** Colours the status bar while this is composed; dark icons on a light colour. */
@Composable
fun StatusBarColor(color: Color) {
    val view = LocalView.current
    // In a preview the context is no Activity, so the function returns before touching a window.
    val window = (view.context as? Activity)?.window ?: return
    SideEffect {
        @Suppress("DEPRECATION")
        window.statusBarColor = color.toArgb()
        // Luminance runs from 0 (black) to 1 (white); only colours above 0.5 get dark icons.
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = color.luminance() > 0.5f
    }
}
