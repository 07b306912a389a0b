/*
 * One segment of text, styled only when params are present.
 */
package app.ui.utils

data class SpannableTextString(
    val value: String,
    val spannableTextParams: SpannableTextParams? = null,
)
