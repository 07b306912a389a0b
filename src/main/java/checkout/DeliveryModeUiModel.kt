/*
 * Builds the checkout label for a delivery mode once, when the model is created. A zero or missing
 * cost gives a free text, any other cost gives a cost text with the currency symbol, and the
 * delivery type picks which one.
 */
package checkout

import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import app.R
import app.ext.formatValue
import com.gartetra.asw.consumer2.app.ConsumerApp
import pricing.defaultCurrency

data class DeliveryModeUiModel(
  val deliveryMode: DeliveryMode,
  val type: DeliveryType,
) {
  val label: String =
    run {
      val value = deliveryMode.deliveryCost?.value
      val context = ConsumerApp.get()
      when {
        // A null cost counts as free. NONE, SCAN_GO and MARKET_HALL get an empty label in both
        // branches.
        value == 0.0 || value == null ->
          when (type) {
            DeliveryType.DELIVERY -> context.getString(R.string.free_outbound)
            DeliveryType.PICKUP -> context.getString(R.string.free_collection)
            DeliveryType.NONE, DeliveryType.SCAN_GO, DeliveryType.MARKET_HALL -> ""
          }
        else -> {
          val deliveryCost = deliveryMode.deliveryCost.formatValue()
          // Without a default currency the symbol is empty, so only the formatted value shows.
          val cost = defaultCurrency()?.symbol.orEmpty() + deliveryCost
          when (type) {
            DeliveryType.DELIVERY ->
              context.getString(R.string.delivery_cost, cost)
            DeliveryType.PICKUP ->
              context.getString(R.string.pickup_cost, cost)
            DeliveryType.NONE, DeliveryType.SCAN_GO, DeliveryType.MARKET_HALL -> ""
          }
        }
      }
    }
}
