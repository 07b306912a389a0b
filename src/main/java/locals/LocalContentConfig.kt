package locals

import androidx.compose.runtime.staticCompositionLocalOf
import uiconfig.ContentConfig

/** The [ContentConfig] of the screen being drawn; a screen's host provides it. */
val LocalContentConfig = staticCompositionLocalOf { ContentConfig(baseUrlImage = null) }
