/*
 * Maps a list position to mapper applied to the item at that index.
 */
package productdetail

private class ListItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
