package com.gartetra.asw.consumer2.forms.models.constraint

/** One validation rule of a field; a deferred rule is checked only when the step is sent. */
data class Constraint(
    val type: String? = null,
    val value: String? = null,
    val message: String? = null,
    val deferred: Boolean = false,
    val parameters: ConstraintParameters = ConstraintParameters(),
)

/** A constraint's settings: the pattern of a "regex" rule. */
data class ConstraintParameters(
    val regex: String? = null,
)
