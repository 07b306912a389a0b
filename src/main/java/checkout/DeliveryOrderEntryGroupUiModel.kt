/*
 * Holds one delivery entry group as the screen shows it: the source group and its number, plus
 * optional display texts, packages, pickup and delivery details, status and addresses.
 */
package checkout

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import app.ui.orders.ConsignmentStatus
import com.gartetra.asw.consumer2.network.model.order.Package
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup

/**
 * Only the source group, its number and the fulfillment kind are required; every other field
 * defaults to null, or to false for isPickup.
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
    val pickupColor: Color? = null,
    val deliveryName: String? = null,
    val deliveryText: String? = null,
    val digitalText: AnnotatedString? = null,
    val recipient: String? = null,
    val address: String? = null,
    val consignmentStatus: ConsignmentStatus? = null,
    val marketplaceAddress: String? = null,
)
