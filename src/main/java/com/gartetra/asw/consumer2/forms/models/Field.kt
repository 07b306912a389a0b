package com.gartetra.asw.consumer2.forms.models

import com.gartetra.asw.consumer2.forms.models.constraint.Constraint
import com.gartetra.asw.consumer2.forms.models.constraint.FieldType

/** One field of a form step, as the forms endpoint describes it. */
data class Field(
    val name: String = "",
    val type: FieldType? = null,
    val label: String? = null,
    val placeholder: String? = null,
    val tooltip: String? = null,
    val defaultValue: String? = null,
    val values: List<Label>? = null,
    val constraints: List<Constraint>? = null,
    val whenDefined: List<String>? = null,
    /** Where the value goes in the sent data (dotted paths); the field's name when absent. */
    val dtoFields: List<String>? = null,
)
