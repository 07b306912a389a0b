/*
 * Turns an order detail, an optional consignment and its delivery group into the status text,
 * title, text style and visibility of one consignment on the order details screen. The status is
 * the consignment's own status when a consignment is given and the order's otherwise. A value with
 * no matching OrderStatus leaves the status null, so every status switch takes its fallback
 * branch. deliveryFlags turns the group's nullable marketplace and digital flags into booleans
 * that drive the message, title, style and visibility rules. Texts and title templates come from
 * string resources through ConsumerApp.get().
 */
package order.consignment

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.order.confirmation.DeliveryMethod
import app.ui.utils.OrderStatus
import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import nl.brisavio.customer.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import theme.AppColors
import theme.FontFamilies

/**
 * UI model for a consignment item in the order details screen.
 */
data class ConsignmentUiModel(
    val order: OrderDetail?,
    val consignment: Consignment?,
    val orderDeliveryType: String?,
    val deliveryOrderGroup: DeliveryOrderEntryGroup,
    val count: Int,
    val orderIndex: Int? = null,
) {
    /**
     * Fixed at construction from the constructor's consignment, whereas buildViewModel and
     * statusColor derive their own status from the consignment passed to them.
     */
    private val status = if (consignment != null) {
        OrderStatus.entries.find { it.value == consignment.status }
    } else {
        OrderStatus.entries.find { it.value == order?.status }
    }

    private val pickup = order?.deliveryMode?.type == DeliveryMethod.PICKUP.code

    /**
     * True only when the order's delivery mode type equals the pickup code and the status is
     * READY_FOR_PICKUP; the group's delivery flags play no part.
     */
    private val readyForPickup =
        order?.deliveryMode?.type == DeliveryMethod.PICKUP.code &&
            status == OrderStatus.READY_FOR_PICKUP

    /** Whether this is ready for pickup. */
    val isReadyForPickup: Boolean get() = readyForPickup

    /**
     * Builds a 16sp style with a 20sp line height; the color and weight follow the passed
     * consignment's status, falling back to the order status when it is null.
     */
    fun buildViewModel(consignment: Consignment?): TextStyle {
        val status = if (consignment != null) {
            OrderStatus.entries.find { it.value == consignment.status }
        } else {
            OrderStatus.entries.find { it.value == order?.status }
        }
        val (_, _, isDigital) = deliveryFlags()

        return TextStyle(
            color = statusColor(consignment),
            fontSize = 16.sp,
            fontWeight = when (status) {
                OrderStatus.PICKUP_COMPLETE, OrderStatus.DELIVERY_COMPLETED, OrderStatus.CANCELLED ->
                    FontWeight.SemiBold
                // COMPLETED is bold only for digital groups, the other finished or cancelled
                // statuses are semi-bold, and every other status, including an unmatched one, is
                // bold.
                OrderStatus.COMPLETED ->
                    if (isDigital) FontWeight.Bold else FontWeight.SemiBold
                else -> FontWeight.Bold
            },
            fontFamily = FontFamilies.appFontFamily(),
            lineHeight = 20.sp,
        )
    }

    /**
     * Returns (isDelivery, isMarketplace, isDigital), with null flags read as false; both flags
     * can be true together, e.g. marketplace=true and digital=true gives (false, true, true).
     */
    private fun deliveryFlags(): Triple<Boolean, Boolean, Boolean> {
        val isMarketplace = deliveryOrderGroup.marketplace ?: false
        val isDigital = deliveryOrderGroup.digital ?: false
        val isDelivery = !isMarketplace && !isDigital
        return Triple(isDelivery, isMarketplace, isDigital)
    }

    private fun statusColor(consignment: Consignment?): Color {
        val status = if (consignment != null) {
            OrderStatus.entries.find { it.value == consignment.status }
        } else {
            OrderStatus.entries.find { it.value == order?.status }
        }
        // Only the four closed statuses get the closed color; READY_FOR_PICKUP, any other status
        // and an unmatched status all get the open color.
        return when (status) {
            OrderStatus.READY_FOR_PICKUP -> AppColors.openStatusColor()
            OrderStatus.PICKUP_COMPLETE, OrderStatus.DELIVERY_COMPLETED,
            OrderStatus.COMPLETED, OrderStatus.CANCELLED,
            -> AppColors.closedStatusColor()
            else -> AppColors.openStatusColor()
        }
    }

    /** Returns the given date in milliseconds, using a copy of this calendar. */
    private fun Calendar.toMillis(date: Date): Long =
        (this.clone() as Calendar).run {
            // Setting the time on a clone leaves the receiver calendar unchanged.
            time = date
            timeInMillis
        }

    /** Number of whole days between the two dates. */
    private fun Calendar.daysBetween(startDate: Date, endDate: Date): Int {
        val startMs = toMillis(startDate)
        val endMs = toMillis(endDate)
        // Integer division drops partial days, so a 47-hour difference gives 1, and an end before
        // the start gives a negative count.
        return ((endMs - startMs) / (24L * 60L * 60L * 1000L)).toInt()
    }

    /**
     * Gets the status message for the delivery type.
     */
    fun getStatusMessage(deliveryType: DeliveryMethod): String {
        var message = ""
        val (isDelivery, _, _) = deliveryFlags()
        when (deliveryType) {
            DeliveryMethod.PICKUP -> message = when (status) {
                OrderStatus.SHIPPED ->
                    ConsumerApp.get().getString(R.string.order_details_consignment_delivered_in_label)
                OrderStatus.READY_FOR_PICKUP -> {
                    val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    val outputDateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
                    var processedDate = ""
                    // The delivery promise start takes precedence over the slot date; when both
                    // are null the message is empty rather than a label without a date.
                    val dateString = order?.deliveryPromise?.deliveryPromiseStart
                        ?: order?.deliverySlot?.date
                    if (dateString != null) {
                        // The text must match the pattern including milliseconds;
                        // SimpleDateFormat.parse throws ParseException when its start cannot be
                        // parsed, and nothing here catches it.
                        val date = inputDateFormat.parse(dateString)
                        if (date != null) {
                            processedDate = outputDateFormat.format(date)
                        }
                        ConsumerApp.get().getString(R.string.order_details_consignment_ready_for_pickup_label, processedDate)
                    } else {
                        ""
                    }
                }
                else -> ""
            }
            else -> message = when {
                // This branch covers every non-pickup delivery type; isDelivery selects
                // own-delivery wording over marketplace wording, and a digital group counts as not
                // delivery.
                status == OrderStatus.SHIPPED -> {
                    if (isDelivery) {
                        ConsumerApp.get().getString(R.string.order_details_consignment_delivered_soon_label)
                    } else {
                        ConsumerApp.get().getString(R.string.order_details_marketplace_consignment_shipped)
                    }
                }
                status == OrderStatus.DELIVERY_COMPLETED ||
                    status == OrderStatus.COMPLETED -> {
                    if (isDelivery) {
                        ConsumerApp.get().getString(R.string.order_details_consignment_delivered_label)
                    } else {
                        ConsumerApp.get().getString(R.string.order_details_marketplace_consignment_delivered)
                    }
                }
                else -> ""
            }
        }
        return message
    }

    /**
     * Gets the title label for the delivery type.
     */
    fun getTitleLabel(deliveryType: DeliveryMethod, index: Int?, count: Int?): String {
        // A title counts as multiple only when an index is given and count exceeds 1; a null count
        // is read as 0.
        val multiple = (index != null) && (count ?: 0) > 1
        val multipleText = if (multiple) "multiple" else ""
        var result = ""
        val (_, isMarketplace, isDigital) = deliveryFlags()

        // Digital groups get a title only when COMPLETED; any other status leaves the result
        // empty.
        if (isDigital) {
            when (status) {
                OrderStatus.COMPLETED -> {
                    val template = AppUtils.getStringByName(
                        ConsumerApp.get(),
                        "order_details_consignment_${multipleText}_digital_status_completed_title_label",
                    )
                    result = if (template != null) {
                        // The arguments are the one-based position and the total, e.g. index 1 and
                        // count 3 format as 2 and 3; a null template gives an empty title.
                        String.format(template, (index ?: 0) + 1, count ?: 0)
                    } else {
                        ""
                    }
                }
                else -> {}
            }
        } else {
            // Pickup names apply only to non-marketplace groups, so a marketplace consignment on a
            // pickup order uses home_delivery names.
            val isPickup = deliveryType == DeliveryMethod.PICKUP && !isMarketplace

            // A null segment, from READY_FOR_PICKUP outside pickup or from an unlisted or
            // unmatched status, leaves the title empty.
            var substring = when (status) {
                OrderStatus.CREATED,
                OrderStatus.ON_VALIDATION,
                OrderStatus.PAYMENT_AUTHORIZED,
                OrderStatus.CHECKED_VALID,
                OrderStatus.ORDER_SPLIT,
                OrderStatus.ORDER_PLACED_NOTIFICATION_SENT,
                OrderStatus.WAITING,
                -> {
                    "processing"
                }

                OrderStatus.SHIPPED -> {
                    if (isPickup) "processing" else "shipped"
                }

                OrderStatus.READY_FOR_PICKUP -> {
                    if (isPickup) "ready_for_pickup" else null
                }

                OrderStatus.PICKUP_COMPLETE,
                OrderStatus.DELIVERY_COMPLETED,
                OrderStatus.COMPLETED,
                -> {
                    "completed"
                }

                OrderStatus.CANCELLED -> {
                    "cancelled"
                }

                else -> null
            }

            if (substring != null) {
                val multiplePart = if (multiple) "multiple_" else ""
                val phase = if (isPickup) "pickup" else "home_delivery"
                // E.g. multiple, pickup and ready_for_pickup look up
                // order_details_consignment_multiple_pickup_status_ready_for_pickup_title_label.
                val template = AppUtils.getStringByName(
                    ConsumerApp.get(),
                    "order_details_consignment_${multiplePart}${phase}_status_${substring}_title_label",
                )

                result = if (template != null) {
                    String.format(template, (index ?: 0) + 1, count ?: 0)
                } else {
                    ""
                }
            }
        }
        return result
    }

    /**
     * Returns 1 for own delivery, 2 for marketplace and 3 for digital consignments.
     */
    fun deliveryKind(): Int {
        val isMarketplace = deliveryOrderGroup.marketplace ?: false
        val isDigital = deliveryOrderGroup.digital ?: false
        // Marketplace wins when both flags are set, so marketplace=true and digital=true returns
        // 2.
        return if (!isMarketplace && !isDigital) 1 else if (isMarketplace) 2 else 3
    }

    /**
     * Gets whether the consignment is visible based on hidden consignments.
     */
    fun isVisible(hiddenConsignments: Map<String, String>): Boolean {
        // Show items without a consignment if there's only one item
        if (consignment == null) {
            // With a count of 1 or less the consignment-less item goes on through the checks below
            // instead of showing unconditionally.
            if (count > 1) return false
        }

        // Hide if the consignment was hidden while it had its current status
        if (hiddenConsignments.containsKey(consignment?.code.orEmpty()) &&
            consignment?.status == hiddenConsignments[consignment?.code.orEmpty()]
        ) {
            return false
        }

        // Disable digital
        val flags = deliveryFlags()
        if (flags.third) {
            return false
        }

        // Days since the status date, used by the visibility rules
        val statusDelta: Int? = consignment?.statusDate?.let {
            // The pattern expects a numeric offset such as +0100 after the seconds. A null parse
            // result counts from now, maxOf clamps future dates to 0, and a null statusDate leaves
            // statusDelta null, which the rules read as 0.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
            Calendar.getInstance().run { maxOf(0, daysBetween(format.parse(it) ?: Date(), Date())) }
        }

        // Because && binds tighter than ||, the next rule covers own-delivery groups on a delivery
        // order and every marketplace group, whatever the order's mode.
        val isDeliveryFromOrderDetail = order?.deliveryMode?.type == DeliveryMethod.DELIVERY.code

        // Display rule for marketplace and delivery
        if (isDeliveryFromOrderDetail && flags.first || flags.second) {
            // Only SHIPPED for at most 4 days and DELIVERY_COMPLETED or COMPLETED for at most 3
            // days stay visible; shipped 5 days ago gives 5 > 4 and hides it.
            when (status) {
                OrderStatus.SHIPPED -> {
                    if ((statusDelta ?: 0) > 4) return false
                }
                OrderStatus.DELIVERY_COMPLETED, OrderStatus.COMPLETED -> {
                    if ((statusDelta ?: 0) > 3) return false
                }
                else -> return false
            }
        }

        // Display rule for pickup
        if (flags.first) {
            // Own-delivery groups on a pickup order stay visible only while SHIPPED for at most 4
            // days or READY_FOR_PICKUP for at most 21 days.
            if (order?.deliveryMode?.type == DeliveryMethod.PICKUP.code) {
                when (status) {
                    OrderStatus.SHIPPED -> {
                        if ((statusDelta ?: 0) > 4) return false
                    }
                    OrderStatus.READY_FOR_PICKUP -> {
                        if ((statusDelta ?: 0) > 21) return false
                    }
                    else -> return false
                }
            }
        }

        // Also reached by own-delivery groups whose order mode is neither delivery nor pickup,
        // whatever their status.
        return true
    }
}
