package order.consignment

import androidx.compose.ui.text.AnnotatedString

/** One card of the order confirmation: the header, "what happens next", or one shipment. */
data class OrderEntryItem(
    val isHeader: Boolean,
    val title: String?,
    val subtitle: AnnotatedString?,
    val pickupAddress: String? = null,
    val deliveryDate: String?,
    val consignmentKind: ConsignmentKind,
    val isPickup: Boolean = false,
)
