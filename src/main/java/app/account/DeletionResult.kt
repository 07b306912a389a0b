package app.account

/**
 * Sealed class representing the result of an account deletion request.
 */
sealed class DeletionResult {
    /** Account deletion email was sent successfully */
    data object Success : DeletionResult()

    /** Account deletion request failed */
    data class Error(val exception: Throwable) : DeletionResult()
}
