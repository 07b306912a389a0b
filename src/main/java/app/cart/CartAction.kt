/*
 * Declares the five cart actions that callers can choose between.
 */
package app.cart

enum class CartAction {
    SHARE, DELETE_ALL, RESET_OFFLINE, DELETE_SELECTED_OFFLINE, ORDER_CONFIRMATION
}
