/*
 * Wraps a network Order and derives display values for order screens: code, delivery type,
 * formatted address, an open flag, consignments sorted by product kind, placed-date strings, and
 * per-consignment status titles and text styles. The status-based methods resolve a status the
 * same way, from the given consignment's status or else the order's own, by matching the value of
 * the imported OrderStatus entries. Product kind comes from productFlags, which reads only a
 * consignment's first entry and feeds both sortRank and buildStatusTitle. Status titles are string
 * resources looked up by a name built from parts, then filled with a one-based position and a
 * total.
 */
package app.ui.orders

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ext.AddressFormatter
import app.order.confirmation.DeliveryMethod
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.OrderStatus
import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.ConsignmentEntry
import com.gartetra.asw.consumer2.network.model.order.Order
import nl.brisavio.customer.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale

data class OrderUiModel(private val order: Order) {
    val code: String? = order.code
    val deliveryType: String? = order.deliveryMode?.type
    /**
     * Formats the address with the second argument false; an order without an address yields an
     * empty string rather than null.
     */
    val deliveryAddress: String = order.deliveryAddress?.let { AddressFormatter.format(it, false) } ?: ""
    /**
     * Open when any consignment has a waiting, shipped or ready-for-pickup status; when
     * consignments are null or empty it instead checks whether the upper-cased statusDisplay
     * equals the upper-cased statusName of one of six app.ui.orders.OrderStatus entries.
     */
    val isOpen: Boolean = order.consignments?.ifEmpty { null }?.let { consignments ->
        consignments.any { consignment ->
            consignment.status in listOf(OrderStatus.WAITING.value, OrderStatus.SHIPPED.value, OrderStatus.READY_FOR_PICKUP.value)
        }
    } ?: (app.ui.orders.OrderStatus.entries.mapNotNull { orderStatus ->
        orderStatus.statusName.uppercase().takeIf { orderStatus in listOf(
            app.ui.orders.OrderStatus.WAITING,
            app.ui.orders.OrderStatus.PARTIALLY_SHIPPED,
            app.ui.orders.OrderStatus.SHIPPED,
            app.ui.orders.OrderStatus.NOT_SHIPPED,
            app.ui.orders.OrderStatus.PARTLY_DELIVERED,
            app.ui.orders.OrderStatus.CREATED,
        ) }
    }.contains((order.statusDisplay ?: "").uppercase()))

    fun formatPlacedDateLabel(context: Context): String? {
        // Returns null when the order has no placed timestamp; SimpleDateFormat.parse throws
        // ParseException if the text does not match the pattern.
        val placedDate = order.placed ?: return null
        val format = "yyyy-MM-d'T'HH:mm:ssZ"
        val locale = Locale.getDefault()
        val placed = SimpleDateFormat(format, locale).parse(placedDate)
        // Day and month names come from the default locale: full weekday, two-digit day, full
        // month name and four-digit year.
        val dateFormatter = SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault())

        return placed?.let {
            // The formatted date is inserted into the prefix string resource, and only the first
            // character of the whole label is upper-cased.
            context.getString(
                R.string.orderListPlacedLabelPrefix,
                dateFormatter.format(it)
            ).replaceFirstChar { char -> char.uppercase() }
        }
    }

    /**
     * Uses the same parsing and output pattern as formatPlacedDateLabel but returns the bare date
     * without the resource prefix.
     */
    fun formatPlacedDate(): String? {
        val placedDate = order.placed ?: return null
        val format = "yyyy-MM-d'T'HH:mm:ssZ"
        val locale = Locale.getDefault()
        val placed = SimpleDateFormat(format, locale).parse(placedDate)
        val dateFormatter = SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault())

        return placed?.let { dateFormatter.format(it) }
    }

    fun buildStatusTitle(
        deliveryType: DeliveryMethod,
        consignment: Consignment?,
        consignmentPosition: Int?,
        totalConsignments: Int?
    ): String {
        // Multiple only when a position is given and the total exceeds one; position 0 of 3
        // selects the multiple_ variant, filled with 1 and 3.
        val isMultipleConsignments = consignmentPosition != null && (totalConsignments ?: 0) > 1

        // An unmatched status value gives null, which falls through to an empty title.
        val status = if (consignment != null) {
            OrderStatus.entries.find { status -> status.value == consignment.status }
        } else {
            OrderStatus.entries.find { status -> status.value == order.status }
        }

        // With no consignment the entry list is empty, so isDigital and the marketplace flag are
        // false and isPickup is true.
        val (isDigital, _, isPickup) = productFlags(consignment?.entries.orEmpty())

        return when {
            // Digital consignments get a title only when completed; every other digital status
            // returns an empty string.
            isDigital -> {
                if (status == OrderStatus.COMPLETED) {
                    AppUtils.getStringByName(
                        ConsumerApp.get(),
                        "order_details_consignment_${if (isMultipleConsignments) "multiple_" else ""}digital_status_completed_title_label"
                    )?.let { template ->
                        String.format(
                            template,
                            (consignmentPosition ?: 0) + 1,
                            totalConsignments ?: 0
                        )
                    }.orEmpty()
                } else ""
            }
            else -> {
                // Pickup wording needs both the chosen delivery method and a first product that is
                // neither marketplace nor digital; otherwise home_delivery names are used.
                val resolvedIsPickup = deliveryType == DeliveryMethod.PICKUP && isPickup

                when (status) {
                    OrderStatus.DELIVERY_COMPLETED, OrderStatus.PICKUP_COMPLETE, OrderStatus.COMPLETED -> "completed"
                    // A shipped pickup consignment is shown as processing.
                    OrderStatus.SHIPPED -> if (resolvedIsPickup) "processing" else "shipped"
                    OrderStatus.CANCELLED -> "cancelled"
                    OrderStatus.CREATED, OrderStatus.ON_VALIDATION,
                    OrderStatus.PAYMENT_AUTHORIZED, OrderStatus.CHECKED_VALID,
                    OrderStatus.ORDER_SPLIT, OrderStatus.ORDER_PLACED_NOTIFICATION_SENT,
                    OrderStatus.WAITING -> "processing"
                    // Ready for pickup has no home-delivery key, so it yields an empty title
                    // unless resolvedIsPickup.
                    OrderStatus.READY_FOR_PICKUP -> if (resolvedIsPickup) "ready_for_pickup" else null
                    else -> null
                }?.let { statusKey ->
                    val prefix = if (isMultipleConsignments) "multiple_" else ""
                    val deliveryPrefix = if (resolvedIsPickup) "pickup" else "home_delivery"

                    // For example, multiple_, pickup and ready_for_pickup build
                    // order_details_consignment_multiple_pickup_status_ready_for_pickup_title_label;
                    // a missing resource gives null and then an empty string.
                    AppUtils.getStringByName(
                        ConsumerApp.get(),
                        "order_details_consignment_${prefix}${deliveryPrefix}_status_${statusKey}_title_label"
                    )?.let { template ->
                        String.format(
                            template,
                            (consignmentPosition ?: 0) + 1,
                            totalConsignments ?: 0
                        )
                    }
                }.orEmpty()
            }
        }
    }

    fun toConsignmentUiModel(
        consignment: Consignment?
    ): TextStyle {

        val status = if (consignment != null) {
            OrderStatus.entries.find { status -> status.value == consignment.status }
        } else {
            OrderStatus.entries.find { status ->
                status.value == order.status
            }
        }

        productFlags(consignment?.entries.orEmpty())

        // Colour and weight key off the same resolved status, so finished and cancelled statuses
        // share both a colour and the SemiBold weight.
        val textColor = resolveStatusTextId(consignment)

        return TextStyle(
            color = textColor,
            fontWeight = when (status) {
                // Every other status, including an unmatched one, is Bold.
                OrderStatus.DELIVERY_COMPLETED, OrderStatus.PICKUP_COMPLETE,
                OrderStatus.CANCELLED, OrderStatus.COMPLETED -> FontWeight.SemiBold
                else -> FontWeight.Bold
            },
            fontFamily = FontFamilies.primary,
            fontSize = 16.sp,
            lineHeight = 20.sp
        )

    }

    /**
     * sortedBy is stable, so consignments of equal rank keep their incoming order.
     */
    val consignments: List<Consignment>? = order.consignments?.sortedBy { consignment ->
        sortRank(consignment)
    }

    private fun resolveStatusTextId(consignment: Consignment?): Color {
        val status = if (consignment != null) {
            OrderStatus.entries.find { status -> status.value == consignment.status }
        } else {
            OrderStatus.entries.find { status -> status.value == order.status }
        }

        // A null or unmatched status uses the default colour.
        val textColor = when (status) {
            OrderStatus.DELIVERY_COMPLETED, OrderStatus.PICKUP_COMPLETE,
            OrderStatus.COMPLETED, OrderStatus.CANCELLED -> AppColors.statusCompleted
            OrderStatus.READY_FOR_PICKUP -> AppColors.statusReady
            else -> AppColors.statusDefault
        }

        return textColor
    }

    // Regular products first, then marketplace, then digital.
    private fun sortRank(consignment: Consignment): Int {
        val (isDigital, hasMarketplace, _) = productFlags(consignment.entries.orEmpty())
        return when {
            !hasMarketplace && !isDigital -> 1
            // Marketplace takes precedence when both flags are set, giving rank 2.
            hasMarketplace -> 2
            else -> 3
        }
    }

    // Flags of the first entry's product; isPickup means neither marketplace nor digital.
    private fun productFlags(entries: List<ConsignmentEntry>): Triple<Boolean, Boolean, Boolean> {
        // A consignment with no entries, or with null product fields, reports false for both
        // flags.
        val hasMarketplace = entries.firstOrNull()?.orderEntry?.product?.marketplaceProduct ?: false
        val isDigital = entries.firstOrNull()?.orderEntry?.product?.digitalProduct ?: false
        val isPickup = !hasMarketplace && !isDigital
        return Triple(isDigital, hasMarketplace, isPickup)
    }

}
