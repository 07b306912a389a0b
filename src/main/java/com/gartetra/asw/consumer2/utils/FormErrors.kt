package com.gartetra.asw.consumer2.utils

import com.gartetra.asw.consumer2.forms.models.FormError
import com.gartetra.asw.consumer2.forms.models.Step
import com.gartetra.asw.consumer2.network.model.error.ApiError

/**
 * The server's step errors as form errors: each error's subject (a field name or one of its
 * dtoFields) is named by the field of [step] it belongs to. No error body gives no errors.
 */
fun ApiError?.toFormErrors(step: Step): List<FormError> =
    this?.errors.orEmpty().map { error ->
        val field = step.fields?.firstOrNull { it.name == error.subject || it.dtoFields?.contains(error.subject) == true }
        FormError(fieldName = field?.name ?: error.subject, message = error.message, violated = true)
    }
