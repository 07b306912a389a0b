package app.uimodel

/**
 * An item of the offline shopping list: the product's code and name, how many, whether it is
 * ticked, and (while it waits to be restored) the position it was removed from.
 */
data class CartAction(
    val code: String,
    val name: String? = null,
    val quantity: Int = 1,
    val selected: Boolean = false,
    val position: Int? = null,
) : CartCheckReason(selected) {
    val id: String get() = code
    /** A ticked item goes with the checkout part of a mixed list. */
    val isRemovable: Boolean get() = selected
}
