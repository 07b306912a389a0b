package com.gartetra.asw.consumer2.forms.models

/** A form from the forms endpoint: its steps and where and how the whole form is sent. */
data class Form(
  val steps: List<Step>? = null,
  val submit: String? = null,
  val submitMethod: String = "POST",
)
