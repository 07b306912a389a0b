package app.ui.common

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

/**
 * A form field's tooltip: a title and text, or an image at [tooltipUrl]; a drawable [imageRes]
 * above the title (placed by [imageAlignment], [imageSize] high) and the close button's text.
 */
data class FormStepAction(
    val title: String? = null,
    val body: String? = null,
    val tooltipUrl: String? = null,
    val imageRes: Int? = null,
    val imageAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    val imageSize: Dp? = null,
    val buttonText: String? = null,
)
