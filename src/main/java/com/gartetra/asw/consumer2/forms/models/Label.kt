package com.gartetra.asw.consumer2.forms.models

/** A named text of a form, or one option of a select or radio field. */
data class Label(
    val name: String? = null,
    val value: String? = null,
    /** The text shown for the option. */
    val label: String = "",
)
