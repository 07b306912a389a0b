/*
 * Adds an Order extension that wraps the order in OrderUiModel.
 */
package app.ui.orders

import com.gartetra.asw.consumer2.network.model.order.Order

fun Order.toOrderUiModel(): OrderUiModel {
    return OrderUiModel(this)
}
