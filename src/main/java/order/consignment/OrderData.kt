package order.consignment

import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/**
 * A placed order as the confirmation screen reads it: the order, its delivery groups, the label
 * shown as its number and its delivery type code (PICKUP_IN_STORE, HOME).
 */
data class OrderData(
    val order: Order,
    val groups: List<DeliveryOrderEntryGroup>,
    val label: String,
    val deliveryType: String?,
)
