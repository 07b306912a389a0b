package app.product.feature

import androidx.compose.ui.graphics.Color

/** One choice of a checkbox group: the value it stands for, its label and an optional label colour. */
data class CheckboxOption<T>(
    val value: T,
    val label: String,
    val textColor: Color? = null,
)
