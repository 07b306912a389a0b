package order.consignment

import app.ui.orders.ConsignmentStatus
import checkout.FulfillmentKind
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/**
 * One titled group of an order's entries (a shipment, a seller's parcel, a digital delivery) as the
 * payment overview, the order confirmation and the order details list them. [sortOrder] marks a
 * marketplace group in the payment overview; third-party groups carry their [shopId].
 */
data class OrderGroup(
    val title: String? = null,
    val subtitle: String? = null,
    val type: FulfillmentKind? = null,
    val shopId: String? = null,
    val shopName: String? = null,
    val consignmentStatus: ConsignmentStatus? = null,
    val consignmentCode: String? = null,
    val sortOrder: Boolean = false,
    val entries: List<OrderEntry> = emptyList(),
)
