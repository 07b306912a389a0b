package order.consignment

import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/**
 * A pickup order as its pickup page (app.order.confirmation.pickupOrder) shows it: the order code
 * to show at the desk, who placed it and when, the store to collect it from with its week, and the
 * entries of this consignment.
 */
data class Consignment(
    val order: OrderDetail,
    val orderCode: String,
    val userName: String,
    val placedDate: String,
    val storeName: String,
    val storeAddress: String,
    val openingHours: List<OpeningHours>,
    val entries: List<OrderEntry>,
)
