package order.consignment

import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.OrderDetail

/** Picks the consignment a recent order is followed by. */
object ConsignmentMapper {
    /** The order's first consignment; null while nothing has been consigned. */
    fun toConsignment(order: OrderDetail): Consignment? = order.consignments?.firstOrNull()
}
