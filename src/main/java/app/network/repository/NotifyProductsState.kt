package app.network.repository

/**
 * The products the customer asked to be told about when back in stock (their codes); null until
 * first read.
 */
data class NotifyProductsState(
    val interests: List<String>? = null,
    val isLoading: Boolean = false,
)
