/*
 * Two kinds of address: a delivery address and a marketplace address.
 */
package checkout

internal enum class AddressType {
    DELIVERY_ADDRESS,
    MARKETPLACE_ADDRESS,
}
