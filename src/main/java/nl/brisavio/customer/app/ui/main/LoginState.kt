package nl.brisavio.customer.app.ui.main

import app.product.feature.Destination

/**
 * Where a login leaves the customer: signed in or not, the screen the login was started from
 * ([currentDestination]), the screen to go on to ([lastDestination]), or the error to show.
 */
data class LoginState(
    val isLoggedIn: Boolean? = null,
    val currentDestination: Destination? = null,
    val lastDestination: Destination? = null,
    val error: LoginError? = null,
) {
    /** A failed login: the message and, for a dialog, its two button labels and where retry goes. */
    data class LoginError(
        val message: String?,
        val buttonLabels: Pair<Int, Int>? = null,
        val retryDestination: Int? = null,
    )
}
