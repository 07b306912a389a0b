package app.theme

import androidx.compose.ui.graphics.Color

// Colours that callers import from this package.

val BackgroundColor = Color.White
