/*
 * Pairs an optional delivery option with lists of missing and available order entries, both empty
 * by default.
 */
package checkout

import app.store.DeliveryOption
import app.uimodel.OrderEntryUiModel

data class DeliveryPromiseProducts(
    val deliveryPromise: DeliveryOption? = null,
    val missingProducts: List<OrderEntryUiModel> = emptyList(),
    val availableProducts: List<OrderEntryUiModel> = emptyList()
)
