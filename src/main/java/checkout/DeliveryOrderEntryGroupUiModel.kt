package checkout

import B1.z0_2
import a2.d_2
import app.ui.orders.ConsignmentStatus
import com.gartetra.asw.consumer2.network.model.order.Package
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/**
 * Keeps the network group beside its UI fields. Only the group, entryGroupNumber and type are
 * required; every other field defaults to null or false when a fulfillment kind does not use it.
 */
data class DeliveryOrderEntryGroupUiModel(
    val deliveryOrderEntryGroup: DeliveryOrderEntryGroup,
    val entryGroupNumber: Int,
    val title: String? = null,
    val seller: String? = null,
    val subtitle: String? = null,
    val packages: List<Package>? = null,
    val type: FulfillmentKind,
    val isPickup: Boolean = false,
    val pickupText: String? = null,
    val pickupColor: z0_2? = null,
    val deliveryName: String? = null,
    val deliveryText: String? = null,
    val digitalText: d_2? = null,
    val recipient: String? = null,
    val address: String? = null,
    val consignmentStatus: ConsignmentStatus? = null,
    val marketplaceAddress: String? = null,
)
