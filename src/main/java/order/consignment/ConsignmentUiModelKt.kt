/*
 * Wraps a consignment with its order, delivery type string, delivery group and count into a
 * ConsignmentUiModel for the order details screen.
 */
package order.consignment

import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/**
 * Creates a [ConsignmentUiModel] for this consignment.
 */
fun Consignment.toUiModel(
    order: OrderDetail?,
    deliveryType: String?,
    deliveryOrderGroup: DeliveryOrderEntryGroup,
    count: Int,
): ConsignmentUiModel {
    // orderIndex keeps its default null here.
    return ConsignmentUiModel(
        order = order,
        consignment = this,
        orderDeliveryType = deliveryType,
        deliveryOrderGroup = deliveryOrderGroup,
        count = count,
    )
}
