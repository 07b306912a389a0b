/*
 * Adapts the key function to the lazy list's index-based contentType lambda. Index i maps to
 * keyFunction(items[i]).
 */
package addpoints

import app.account.AccountItem

class PrivacyItemMapper(
    private val keyFunction: (Any?) -> Any?,
    private val items: List<AccountItem>
) : (Int) -> Any? {
    fun mapItemAt(index: Int): Any? = keyFunction(items[index])
    override fun invoke(p1: Int): Any? = mapItemAt(p1)
}
