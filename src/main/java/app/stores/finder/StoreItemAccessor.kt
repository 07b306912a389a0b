package app.stores.finder

/**
 * Adapts a per-Store function into a lookup by position in items.
 */
class StoreItemAccessor(private val content: (Store) -> Any?, private val items: List<Store>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
