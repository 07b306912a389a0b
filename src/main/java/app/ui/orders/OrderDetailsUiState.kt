package app.ui.orders

import app.model.order.ConsignmentOrder
import app.uimodel.MarketplaceSellerInfoUiModel
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.model.contact.ContactReason
import checkout.DeliveryOrderEntryGroupUiModel
import order.consignment.OrderGroup

/** What the order details screen shows; [lastUpdated] forces an emission where nothing else changes. */
data class OrderDetailsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val orderDetail: ConsignmentOrder? = null,
    val lastUpdated: Long = 0L,
    val orderEntries: List<OrderEntryUiModel>? = null,
    val steps: List<OrderDetailStepUiModel> = emptyList(),
    val orderGroups: List<OrderGroup>? = null,
    val overviewItems: List<OrderGroup>? = null,
    val entries: List<OrderEntryUiModel>? = null,
    val reasons: List<ContactReason>? = null,
    val contactSent: Boolean = false,
    val reorderSucceeded: Boolean = false,
    val marketplaceSellerInfo: MarketplaceSellerInfoUiModel? = null,
    val user: User? = null,
)

/** One delivery step of an online order; [complete] when its consignment has arrived. */
data class OrderDetailStepUiModel(
    val complete: Boolean,
    val orderDetailItem: DeliveryOrderEntryGroupUiModel,
)
