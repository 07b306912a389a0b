package app.ui.common

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

/**
 * A tooltip (a form field's, a promotion's): a title and text, or an image at [tooltipUrl]; an
 * icon above it ([imageRes], at [imageSize] and [imageAlignment]) and the close button's text.
 */
data class FormStepAction(
  val title: String? = null,
  val body: String? = null,
  val tooltipUrl: String? = null,
  val imageRes: Int? = null,
  val imageSize: Dp? = null,
  val imageAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
  val buttonText: String? = null,
)
