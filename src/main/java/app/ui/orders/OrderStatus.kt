/*
 * Lists the order statuses the app recognises, pairing each status name with the string resource
 * id that describes a single order in that status.
 */
package app.ui.orders

import nl.brisavio.customer.R

/**
 * statusName is the text key for each status, and singleDescription is an Android string resource
 * id rather than display text.
 */
enum class OrderStatus(
    val statusName: String,
    val singleDescription: Int
) {
    CREATED("created", R.string.order_status_single_created),
    WAITING("waiting", R.string.order_status_single_waiting),
    NOT_SHIPPED("not_shipped", R.string.order_status_single_not_shipped),
    PARTIALLY_SHIPPED("partlyShipped", R.string.order_status_single_partly_shipped),
    SHIPPED("shipped", R.string.order_status_single_shipped),
    PARTLY_DELIVERED("partlyDelivered", R.string.order_status_single_partly_delivered),
    /**
     * COMPLETED and DELIVERY_COMPLETED share one description resource, so both show the same text.
     */
    COMPLETED("completed", R.string.order_status_single_delivery_completed),
    DELIVERY_COMPLETED("delivery_completed", R.string.order_status_single_delivery_completed),
    DELIVERED("delivered", R.string.order_status_single_delivered),
    READY_FOR_PICKUP("ready_for_pickup", R.string.order_status_single_ready_for_pickup),
    RECEIVED_AT_STORE("received_at_store", R.string.order_status_single_received_at_store),
    PICKUP_COMPLETE("pickup_complete", R.string.order_status_single_pickup_complete),
    CANCELLED("cancelled", R.string.order_status_single_cancelled),
    UNDETERMINED("undetermined", R.string.order_status_single_undetermined)
}
