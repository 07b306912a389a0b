package app.order.confirmation

/**
 * Which kinds of delivery group an order holds (first-party, third-party, digital): the
 * confirmation lists the shipments of each kind present; SINGLE shows one shipment alone.
 */
enum class OrderType {
    SINGLE,
    DIGITAL,
    FP_DIGITAL,
    TP_DIGITAL,
    FP_TP,
    FP_TP_DIGITAL
}
