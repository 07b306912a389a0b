package app.ui.utils

import androidx.compose.runtime.Composable
import app.ui.common.AppToolbar

/**
 * A single shared instance, so every use gets the same lambda object.
 */
internal object PdfViewerComposableSingletons {
    // Composable lambda shown by the PDF viewer, using all default arguments.
    val lambda1: @Composable () -> Unit = { AppToolbar() }
}
