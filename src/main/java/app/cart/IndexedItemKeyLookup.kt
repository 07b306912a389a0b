/*
 * Computes a row key from an index: invoke casts its argument to Number, and keyAt passes the
 * index and its element to keyFactory.
 */
package app.cart

private class IndexedItemKeyLookup(
    private val keyFactory: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Any?, Any?> {

    fun keyAt(index: Int): Any {
        return keyFactory(index, items[index])
    }

    override fun invoke(p1: Any?): Any? {
        return keyAt((p1 as Number).toInt())
    }
}
