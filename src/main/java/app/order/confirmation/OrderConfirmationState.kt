package app.order.confirmation

import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import com.gartetra.asw.consumer2.network.model.user.User
import errors.CheckoutError
import order.consignment.OrderData
import order.consignment.OrderEntryItem
import order.consignment.OrderGroup

/** What the order confirmation shows; [timestamp] forces an emission where nothing else changes. */
data class OrderConfirmationState(
    val orderData: OrderData? = null,
    val orderEntryItems: List<OrderEntryItem> = emptyList(),
    val orderGroups: List<OrderGroup> = emptyList(),
    val timestamp: Long = 0L,
    val user: User? = null,
    val preferences: List<ConsentGrouped> = emptyList(),
    val newsletterActive: Boolean = false,
    val offersActive: Boolean = false,
    val isLoyalty: Boolean = false,
    val isSaving: Boolean = false,
    val newsletterCorrect: Boolean = false,
    val offersCorrect: Boolean = false,
    val error: CheckoutError? = null,
)
