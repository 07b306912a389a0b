package app.ui.orders

/** A consignment's status; [statusName] is the shop's status code. */
enum class ConsignmentStatus(val statusName: String) {
    READY_FOR_PICKUP("READY_FOR_PICKUP"),
    PICKUP_COMPLETE("PICKUP_COMPLETE"),
    DELIVERY_COMPLETED("DELIVERY_COMPLETED"),
    COMPLETED("COMPLETED"),
    CANCELLED("CANCELLED"),
    UNKNOWN(""),
}
