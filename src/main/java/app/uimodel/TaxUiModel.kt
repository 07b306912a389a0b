/*
 * Formats a tax's applied amount to two decimals, rounding half up, so 12.345 becomes "12.35". A
 * missing tax or amount shows "0.00".
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.order.payment.Tax
import java.math.BigDecimal
import java.math.RoundingMode

data class TaxUiModel(
    val tax: Tax? = null
) {
    val formattedAmount = BigDecimal.valueOf(tax?.appliedAmount?.value ?: 0.0).setScale(
        2, RoundingMode.HALF_UP
    ).toString()
}
