package app.order.confirmation

import com.gartetra.asw.consumer2.network.model.order.Order
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import order.consignment.OrderData

/**
 * Puts the placed order in the state and builds its cards by the kinds of delivery group it holds
 * (a group flagged neither marketplace nor digital is first-party): one kind alone is a SINGLE
 * order, or DIGITAL for digital groups only; kinds together are listed shipment by shipment.
 */
internal class LoadOrderTask(
    private val order: Order,
    private val viewModel: OrderConfirmationViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val groups = order.deliveryOrderGroups ?: emptyList()
        val data = OrderData(order = order, groups = groups, label = order.code ?: "", deliveryType = order.deliveryMode?.type)
        viewModel._state.update { it.copy(orderData = data, timestamp = System.currentTimeMillis()) }
        val fp = groups.any { it.marketplace != true && it.digital != true }
        val tp = groups.any { it.marketplace == true && it.digital != true }
        val digital = groups.any { it.marketplace != true && it.digital == true }
        val type = when {
            fp && tp && digital -> OrderType.FP_TP_DIGITAL
            fp && digital -> OrderType.FP_DIGITAL
            tp && digital -> OrderType.TP_DIGITAL
            fp && tp -> OrderType.FP_TP
            digital -> OrderType.DIGITAL
            else -> OrderType.SINGLE
        }
        viewModel.updateOrderGroups(type)
    }
}
