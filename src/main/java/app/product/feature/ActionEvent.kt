package app.product.feature

/**
 * A quantity change asked for on a product tile: from the quantity in the cart to the new one.
 */
data class ActionEvent(val oldQuantity: Int, val newQuantity: Int)
