/*
 * Pairs each delivery type with the string code it carries.
 */
package checkout

enum class DeliveryType(val code: String) {
    PICKUP("PICKUP_IN_STORE"),
    DELIVERY("HOME"),
    SCAN_GO("SCAN_AND_GO"),
    MARKET_HALL("MARKET_HALL"),
    NONE("")
}
