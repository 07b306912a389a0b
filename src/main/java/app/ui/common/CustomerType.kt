/*
 * Lists the customer kinds the shared UI code can tell apart.
 */
package app.ui.common

enum class CustomerType {
    NORMAL,
    LOYALTY,
    MULTI_BUY,
}
