package app.account

import nl.brisavio.customer.app.R

/**
 * A tappable account row: icon, title and the action it triggers, with an optional end icon,
 * badge and inner text.
 */
class MenuItem(
    icon: Int? = null,
    endIcon: Int = R.drawable.right_arrow,
    override val title: String? = null,
    badgeText: String? = null,
    override val action: AccountAction? = null,
    innerText: String? = null,
) : AccountItem(icon, endIcon, title, badgeText, action, innerText)
