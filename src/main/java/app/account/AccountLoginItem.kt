/*
 * Row that carries only an AccountAction; the other fields keep their defaults.
 */
package app.account

data class AccountLoginItem(override val action: AccountAction? = null) : AccountItem(action = action)
