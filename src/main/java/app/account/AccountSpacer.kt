/*
 * A single shared row object with every AccountItem field left at its default.
 */
package app.account

data object AccountSpacer : AccountItem()
