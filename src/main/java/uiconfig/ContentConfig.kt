package uiconfig

import androidx.compose.ui.text.font.FontFamily

/** What a screen's content draws with: the base URL of product images and the app's font. */
data class ContentConfig(
    val baseUrlImage: String?,
    val fontFamily: FontFamily? = null,
)
