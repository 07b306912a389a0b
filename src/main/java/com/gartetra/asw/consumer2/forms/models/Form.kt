package com.gartetra.asw.consumer2.forms.models

import com.gartetra.asw.consumer2.forms.ext.checkDefined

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

    /** [Step.validate] over the fields [data] makes visible (their whenDefined holds); hidden fields are not checked. */
    fun validateStep(step: Step, data: Map<String, Any>): List<FormError> =
        step.copy(fields = step.fields?.filter { it.checkDefined(data) }).validate(data)
}
