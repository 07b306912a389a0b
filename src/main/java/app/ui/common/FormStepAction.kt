package app.ui.common

/** A form field's tooltip: a title and text, or an image at [tooltipUrl]. */
data class FormStepAction(
  val title: String? = null,
  val body: String? = null,
  val tooltipUrl: String? = null,
)
