package form

/** How a form field is shown beyond its description: masked, as a password. */
data class FormCustomProperties(
    val isPassword: Boolean = false,
)
