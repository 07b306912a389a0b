/*
 * Adapts an (index, item) transform into an index-only function by reading the item at that index.
 */
package app.cart

internal class IndexedItemMapper(
    private val transform: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(index, items[index])
}
