/*
 * Wraps a list and mapper as an index function returning mapped elements.
 */
package productdetail

class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {
    fun getItemAt(index: Int): Any? {
        return mapper(items[index])
    }

    override fun invoke(index: Int): Any? = getItemAt(index)
}
