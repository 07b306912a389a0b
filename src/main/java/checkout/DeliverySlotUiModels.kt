/*
 * Wraps a delivery slot in its UI model, which starts out unselected.
 */
package checkout

import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot

internal fun DeliverySlot.toUiModel(hasLowerPrice: Boolean) = DeliverySlotUiModel(
    deliverySlot = this,
    hasLowerPrice = hasLowerPrice,
)
