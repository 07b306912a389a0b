package com.gartetra.asw.consumer2.forms.models.constraint

/** The kind of input a form field asks for. */
enum class FieldType {
    TEXT, SELECT, CHECKBOX, DATE, HIDDEN, LOYALTY_CARD, RADIO, TOGGLER
}
