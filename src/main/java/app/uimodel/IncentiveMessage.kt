package app.uimodel

/** A free-shipping message of the cart: its title and its lines joined. */
data class IncentiveMessage(
    val title: String?,
    val subtitle: String?,
)
