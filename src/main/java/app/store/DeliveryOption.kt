package app.store

/** A pickup delivery promise offered for the cart: its texts, whether it is chosen, and the promise itself. */
data class DeliveryOption(
    val title: String? = null,
    val subtitle: String? = null,
    val isSelected: Boolean = false,
    val deliveryPromise: DeliveryPromise? = null,
) {
    data class DeliveryPromise(
        val id: String? = null,
        val promisedTimeslot: Timeslot? = null,
    )

    data class Timeslot(
        val fromTime: String? = null,
        val toTime: String? = null,
    )
}
