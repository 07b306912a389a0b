package nl.brisavio.customer.app.ui.main

/** What the password login screen shows: a spinner while signing in, else the last failed login's error. */
data class LoginUiState(
    val isLoading: Boolean = false,
    val error: LoginState.LoginError? = null,
)
