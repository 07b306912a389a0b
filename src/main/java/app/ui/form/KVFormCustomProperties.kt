/*
 * Carries form display flags; the tooltip flag is off unless set.
 */
package app.ui.form

data class KVFormCustomProperties(
    val shouldShowTooltip: Boolean = false,
)
