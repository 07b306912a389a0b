package com.gartetra.asw.consumer2.forms.models

/** One step of a form: its fields and the path the step is validated at. */
data class Step(
  val title: String? = null,
  val description1: String? = null,
  val submit: String? = null,
  val fields: List<Field>? = null,
) {
  /** The step's field with this name, or null. */
  fun getFieldByName(name: String): Field? = fields?.firstOrNull { it.name == name }

  /**
   * Checks [data] against every constraint of the step's fields, one [FormError] per constraint:
   * "required" is violated by a missing, blank or false value (an unticked checkbox), "regex" by a
   * non-blank value the pattern does not match whole. Other kinds are left to the server.
   */
  fun validate(data: Map<String, Any?>): List<FormError> =
    fields.orEmpty().flatMap { field ->
      val value = data[field.name]
      val text = value?.toString().orEmpty()
      field.constraints.orEmpty().map { constraint ->
        val violated = when (constraint.type) {
          "required" -> value == null || text.isBlank() || value == false
          "regex" -> text.isNotBlank() && constraint.value?.let { !Regex(it).matches(text) } == true
          else -> false
        }
        FormError(fieldName = field.name, message = constraint.message, violated = violated)
      }
    }
}
