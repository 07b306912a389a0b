/*
 * Route patterns for the order screens; braced segments are path arguments.
 */
package app.ui.orders

enum class OrderDestination(val destination: String) {
    ORDER_HISTORY("ORDER_HISTORY"),
    ORDER_DETAILS("ORDER_DETAILS/{orderCode}/{isOnline}"),
    ONLINE_INVOICE("ONLINE_INVOICE/{invoiceUrl}"),
}
