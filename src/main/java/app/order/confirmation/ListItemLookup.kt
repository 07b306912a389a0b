package app.order.confirmation

class ListItemLookup(
    private val items: List<*>,
) : (Int) -> Any? {
    // Reads the item at the index and always yields null
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException before null is returned.
        items[index]
        return null
    }
}
