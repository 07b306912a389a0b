package app.order.confirmation

/** The text of a confirmation card that buildOrderText makes. */
enum class OrderTextField {
    TITLE,
    SUBTITLE,
    PICKUP_ADDRESS,
    DELIVERY_DATE
}
