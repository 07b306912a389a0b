package com.gartetra.asw.consumer2.forms.models

/** One step of a form: its fields and the path the step is validated at. */
data class Step(
  val title: String? = null,
  val description1: String? = null,
  val submit: String? = null,
  val fields: List<Field>? = null,
)
