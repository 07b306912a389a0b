/*
 * Formats Price amounts as text. Most helpers round to two decimals using half-up rounding. The
 * whole-value helper truncates instead, and the label helper looks up a string by name.
 */
package app.ext

import android.content.Context
import com.gartetra.asw.consumer2.network.model.Price
import java.math.BigDecimal
import java.math.RoundingMode
import nl.brisavio.customer.utils.AppUtils

fun formatPrice(value: Double?): String {
    // BigDecimal.valueOf reads the double as it prints, so 2.675 gives "2.68" and null gives "0.00".
    return BigDecimal.valueOf(value ?: 0.0).setScale(2, RoundingMode.HALF_UP).toString()
}

fun Price?.formatWholeValue(): String {
    // toInt truncates toward zero, so 9.99 gives "9", and null gives "0".
    return (this?.value ?: 0.0).toInt().toString()
}

fun Price?.formatOldValueLabel(context: Context): String? {
    // Dots are replaced by underscores before the label is passed to AppUtils.getStringByName.
    return this?.oldValueLabel?.replace(
        ".",
        "_"
    )?.let { AppUtils.getStringByName(context, it) }
}

fun Price?.formatOldValueOrNull(): String? {
    return this?.oldValue?.let { formatPrice(it) }
}

fun Price?.formatOldValue(): String {
    return formatPrice(this?.oldValue)
}

fun Price?.formatValueOrNull(): String? {
    val value = this?.value
    // Zero counts as absent, so a 0.0 price gives null rather than "0.00".
    if (value != null && value != 0.0) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toString()
    }
    return null
}

fun Price?.formatValue(): String {
    return formatPrice(this?.value)
}
