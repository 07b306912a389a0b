package app.model.order

import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/** An order's detail with its delivery groups and status, as the order details screen reads it. */
data class ConsignmentOrder(
    val detail: OrderDetail,
    val groups: List<DeliveryOrderEntryGroup>,
    val status: String,
)

/** A missing group list or status becomes empty. */
fun OrderDetail.toConsignmentOrder() = ConsignmentOrder(
    detail = this,
    groups = deliveryOrderGroups ?: emptyList(),
    status = status ?: "",
)
