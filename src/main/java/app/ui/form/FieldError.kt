/*
 * Holds one form field's error: its name, its message kind and where its tooltip goes.
 */
package app.ui.form

data class FieldError(
    val fieldName: String,
    val errorMessage: SuggestedAddressMessage,
    val fieldPosition: TooltipPlacement,
)
