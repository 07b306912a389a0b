/*
 * Exposes seller fields from MarketShopDetail for display. Most are copied as they are; the
 * registration date is reformatted into readable English.
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.store.MarketShopDetail
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

data class MarketplaceSellerInfoUiModel(private val info: MarketShopDetail) {
    private val dateFormat = SimpleDateFormat(
        "dd MMMM yyyy", Locale.getDefault()
    )

    val logo = info.logo
    val name = info.name
    /**
     * A null date stays null. Formatting happens once, when the model is built, so a malformed
     * string throws at construction.
     */
    val registrationDate = info.registrationDate?.let { formatDate(it) }
    val description = info.description
    val deliveryInfoLabel = info.deliveryInfoLabel
    val deliveryInformation = info.deliveryInformation
    val returnPolicyLabel = info.returnPolicyLabel
    val returnPolicy = info.returnPolicy
    val ordersCount = info.ordersCount

    private fun formatDate(dateString: String): String {
        // Reads a value with a numeric offset, such as "2021-03-05T10:00:00+0000", and drops the
        // offset. That example becomes "5 March 2021".
        val dateTime = LocalDateTime.parse(
            dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        )
        return dateTime.format(
            DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)
        )

    }
}
