package com.gartetra.asw.consumer2.forms.models

/** The result of checking one constraint of a field. */
data class FormError(
    val fieldName: String? = null,
    val message: String? = null,
    val violated: Boolean = false,
)
