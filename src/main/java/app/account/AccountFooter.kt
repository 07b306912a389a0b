/*
 * Footer row that carries only a title; the other AccountItem fields keep their defaults.
 */
package app.account

data class AccountFooter(override val title: String?) : AccountItem(title = title)
