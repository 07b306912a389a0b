/*
 * Title-only row; unlike AccountFooter, its title also defaults to null.
 */
package app.account

data class AccountTitleItem(override val title: String? = null) : AccountItem(title = title)
