package app.ui.registration

/** The registration's progress: signing up, done, the error to show, and the reset-mail confirmation. */
data class MutableUiState(
    val isLoading: Boolean = false,
    val isSubmitted: Boolean = false,
    val errorString: String? = null,
    val isResetConfirmationVisible: Boolean = false,
)
