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
) {
    /** The signed-in member's points, 0 without a user or a balance. */
    val pointsBalance: Int get() = user?.loyaltyInformation?.pointsBalance?.toIntOrNull() ?: 0

    /** How many products the placed order holds, counted by quantity. */
    val productCount: Int get() = orderData?.order?.entries?.sumOf { (it.quantity ?: 0L).toInt() } ?: 0
}
