/*
 * Carries an order code and an online flag as order-details input.
 */
package app.ui.orders

data class OrderDetailsParams(val orderCode: String, val isOnline: Boolean)
