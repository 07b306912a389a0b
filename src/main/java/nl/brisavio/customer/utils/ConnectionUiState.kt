/*
 * Connection label with its update time; defaults to UNKNOWN, stamped at creation.
 */
package nl.brisavio.customer.utils

data class ConnectionUiState(
    val connectionState: String = "UNKNOWN",
    val timestamp: Long = System.currentTimeMillis(),
)
