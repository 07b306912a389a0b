package com.gartetra.asw.consumer2.forms.models

/** A form from the forms endpoint: its steps and where and how the whole form is sent. */
data class Form(
  val steps: List<Step>? = null,
  val submit: String? = null,
  val submitMethod: String = "POST",
) {
  /** What [step] sends: each named field's value from [data], else its default; fields with neither are left out. */
  fun stepToDto(step: Step, data: Map<String, Any?>): Map<String, Any> =
    step.fields.orEmpty().mapNotNull { field ->
      val name = field.name ?: return@mapNotNull null
      (data[name] ?: field.defaultValue)?.let { name to it }
    }.toMap()
}
