/*
 * Base class for account list rows; every field is optional except endIcon, which defaults to the
 * right arrow drawable.
 */
package app.account

import nl.brisavio.customer.app.R

abstract class AccountItem(
    val icon: Int? = null,
    val endIcon: Int = R.drawable.right_arrow,
    open val title: String? = null,
    val badgeText: String? = null,
    open val action: AccountAction? = null,
    val innerText: String? = null,
)
