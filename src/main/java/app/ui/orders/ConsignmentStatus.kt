package app.ui.orders

import app.R

/**
 * A consignment's status; [statusName] is the shop's status code, [resId] the step's title alone and
 * [pluralResId] its title as step "position of total".
 */
enum class ConsignmentStatus(val statusName: String, val resId: Int, val pluralResId: Int) {
    READY_FOR_PICKUP("READY_FOR_PICKUP", R.string.consignment_status_ready_for_pickup, R.string.consignment_status_ready_for_pickup_step),
    PICKUP_COMPLETE("PICKUP_COMPLETE", R.string.consignment_status_pickup_complete, R.string.consignment_status_pickup_complete_step),
    DELIVERY_COMPLETED("DELIVERY_COMPLETED", R.string.consignment_status_delivery_completed, R.string.consignment_status_delivery_completed_step),
    COMPLETED("COMPLETED", R.string.consignment_status_completed, R.string.consignment_status_completed_step),
    CANCELLED("CANCELLED", R.string.consignment_status_cancelled, R.string.consignment_status_cancelled_step),
    UNKNOWN("", R.string.consignment_status_unknown, R.string.consignment_status_unknown_step),
}
