package checkout

/**
 * Each type carries a code string. NONE has an empty code.
 */
enum class DeliveryType(val code: String) {
    PICKUP("PICKUP_IN_STORE"),
    DELIVERY("HOME"),
    NONE("")
}
