package order.consignment

import formatting.toDisplayString
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The pickup page of this consignment; null without an order (or its code). The store is the
 * consignment's pickup point, else the one of its first entry; the entries are the consignment's,
 * else those of its delivery group.
 */
fun ConsignmentUiModel.toPickupConsignment(): Consignment? {
    val order = order ?: return null
    val code = order.code ?: return null
    val consignmentEntries = consignment?.entries?.mapNotNull { it.orderEntry }.orEmpty()
    val entries = consignmentEntries.ifEmpty { deliveryOrderGroup.entries.orEmpty() }
    val store = consignment?.deliveryPointOfService ?: entries.firstNotNullOfOrNull { it.deliveryPointOfService }
    return Consignment(
        order = order,
        orderCode = code,
        userName = order.user?.name.orEmpty(),
        placedDate = formatPlacedDate(order.placed),
        storeName = store?.displayName ?: store?.name.orEmpty(),
        storeAddress = store?.address?.toDisplayString().orEmpty(),
        openingHours = store?.openingHours?.weekDayOpeningList.orEmpty().map { OpeningHours(it) },
        entries = entries,
    )
}

/** "2024-05-01T14:30:00+0200" reads "1 mei 2024 14:30"; a date in another form is shown as given. */
private fun formatPlacedDate(placed: String?): String {
    if (placed == null) return ""
    return try {
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(placed) ?: return placed
        SimpleDateFormat("d MMMM yyyy HH:mm", Locale("nl")).format(date)
    } catch (e: ParseException) {
        placed
    }
}
