/*
 * Lists the cart kinds an entry row can be shown under.
 */
package app.cart

enum class CartType {
    ONLINE, OFFLINE, OFFLINE_MIXED
}
