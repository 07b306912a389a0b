/*
 * Holds main-screen UI state; the bar starts out visible by default.
 */
package app.ui.mainnav

data class MainUiState(
    val isBarVisible: Boolean = true,
)
