/*
 * Wraps a delivery slot with lower-price and selection flags, and works out its display texts
 * once, when it is built.
 */
package checkout

import app.R
import app.ext.formatValue
import pricing.defaultCurrency
import android.content.Context
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot
import java.text.SimpleDateFormat
import java.util.Locale

data class DeliverySlotUiModel(
    val deliverySlot: DeliverySlot,
    val hasLowerPrice: Boolean = false,
    val isSelected: Boolean = false
) {
    val displayDate: String
    val slotDescription: String
    val timeRange: String

    init {
        // The slot date is read as yyyy-MM-dd and shown as short weekday, day and short month in
        // the default locale; a null date gives an empty string.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val displayDateFormatter = SimpleDateFormat("EE dd MMM", Locale.getDefault())

        displayDate = deliverySlot.date?.let { dateFormatter.parse(it) }?.let { date ->
            displayDateFormatter.format(date)
        } ?: ""

        slotDescription = "${deliverySlot.date} ${deliverySlot.from} ${deliverySlot.to}"

        timeRange = "${deliverySlot.from} - ${deliverySlot.to}"
    }

    /**
     * A missing price, or a value of exactly zero, shows the free label; otherwise the currency
     * symbol, or nothing when there is none, comes before the formatted value.
     */
    fun formatPrice(context: Context): String = with(deliverySlot) {
        if (price == null || price?.value == 0.0) {
            context.getString(R.string.delivery_slot_price_free)
        } else {
            "${defaultCurrency()?.symbol.orEmpty()} ${price!!.formatValue()}"
        }
    }
}
