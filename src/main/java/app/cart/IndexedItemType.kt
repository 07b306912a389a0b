package app.cart

private class IndexedItemType(
    private val items: List<Any?>
) : Function1<Any?, Any?> {

    /**
     * Expects a Number index within items; anything else throws.
     */
    override fun invoke(p1: Any?): Any? {
        return contentTypeAt((p1 as Number).toInt())
    }

    // Items share no content type; the lookup only touches the list.
    private fun contentTypeAt(index: Int): Any? {
        items[index]
        return null
    }
}
