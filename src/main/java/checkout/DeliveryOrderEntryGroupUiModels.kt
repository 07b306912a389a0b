package checkout

import order.consignment.OrderGroup
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/**
 * Maps title to the group's title and seller to its subtitle. Null entries become an empty list.
 */
internal fun DeliveryOrderEntryGroupUiModel.toUiModel() = OrderGroup(
    title = title,
    subtitle = seller,
    entries = deliveryOrderEntryGroup.entries ?: emptyList(),
)

/**
 * Leaves packages and the pickup, delivery and address fields at their defaults.
 */
internal fun DeliveryOrderEntryGroup.create(
    entryGroupNumber: Int,
    title: String? = null,
    seller: String? = null,
    subtitle: String? = null,
    type: FulfillmentKind,
): DeliveryOrderEntryGroupUiModel {
    return DeliveryOrderEntryGroupUiModel(
        deliveryOrderEntryGroup = this,
        entryGroupNumber = entryGroupNumber,
        title = title,
        seller = seller,
        subtitle = subtitle,
        type = type,
    )
}

/**
 * The UI model of one delivery group of the payment screen: [pageIndicator] ("1 van 3") as its
 * title, [recipientLabel] as its seller line and [quantityLabel] as its subtitle.
 */
fun createDeliveryOrderEntryGroupUiModel(
    deliveryOrderEntryGroup: DeliveryOrderEntryGroup,
    packageNumber: Int,
    pageIndicator: String?,
    recipientLabel: String?,
    quantityLabel: String? = null,
    fulfillmentKind: FulfillmentKind,
): DeliveryOrderEntryGroupUiModel = deliveryOrderEntryGroup.create(
    entryGroupNumber = packageNumber,
    title = pageIndicator,
    seller = recipientLabel,
    subtitle = quantityLabel,
    type = fulfillmentKind,
)
