package app.store

/** The store list's filter chip: only stores where the cart can be picked up. */
enum class FilterType {
    PICKUP_AVAILABLE,
}
