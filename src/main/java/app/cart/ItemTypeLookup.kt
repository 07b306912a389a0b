/*
 * Always yields null, yet indexing items first makes an out-of-range index throw before returning.
 */
package app.cart

internal class ItemTypeLookup(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
