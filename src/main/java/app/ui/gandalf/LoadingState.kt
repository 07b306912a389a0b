package app.ui.gandalf

/**
 * Whether a page is loading.
 */
data class LoadingState(val isLoading: Boolean = false)
