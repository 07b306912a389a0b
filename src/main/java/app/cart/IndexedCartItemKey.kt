/*
 * Wraps keyFactory as a one-argument function: the index arrives as a Number, is narrowed to Int
 * and is paired with items[index].
 */
package app.cart

private class IndexedCartItemKey(
    private val keyFactory: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return keyAt((p1 as Number).toInt())
    }

    private fun keyAt(index: Int): Any {
        return keyFactory(index, items[index])
    }
}
