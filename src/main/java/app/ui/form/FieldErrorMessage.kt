/*
 * Holds the heading and optional detail line that FieldErrorComposable displays.
 */
package app.ui.form

data class FieldErrorMessage(
    val title: String,
    val subtitle: String?
)
