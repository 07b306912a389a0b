package app.stores.finder

/**
 * Returns null for any Store, so every store maps to the same value.
 */
class NullKeyFunction : (Store) -> Any? {
    override fun invoke(store: Store): Any? = null
}
