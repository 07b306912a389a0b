/*
 * Builds the cart summary block from CartUiState by reading each field null-safely with a
 * fallback. The results go to OnlineCartSummaryComposable along with a checkout callback that
 * canCheckOut guards.
 */
package app.cart

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.uimodel.OrderEntryUiModel
import cart.OnlineCartSummaryComposable

internal class CartSummaryComposable(
    private val uiState: CartUiState,
    private val isReadOnly: Boolean,
    private val onCheckout: () -> Unit,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        val modifier =
            Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp)

        // Only entries that already carry redeemed points are passed as entries. A null cart state
        // gives an empty list.
        val orderEntries: List<OrderEntryUiModel> =
            uiState.cartState
                ?.orderEntries
                ?.filter { it.hasRedeemPoints }
                .orEmpty()

        val uspItems = uiState.uspItems.orEmpty()
        val deliveryType = uiState.cartState?.cart?.deliveryMode?.type
        val cartId = uiState.cartState?.cartId
        val itemCount = uiState.cartState?.itemCount ?: 0
        val totalPrice = uiState.cartState?.totalPrice.orEmpty()
        val subTotalText = uiState.cartState?.subtotalText
        val rewardLoyaltyPoints = uiState.cartState?.cart?.rewardLoyaltyPoints
        val promotions = uiState.cartState?.promotions.orEmpty()
        val rewardPoints = uiState.cartState?.cart?.redeemLoyaltyPoints
        val deliveryCost = uiState.cartState?.cart?.deliveryCost
        // With no cart state this is false. Kotlin's all returns true for an empty list, so an
        // empty entry list counts as applied and hides the redeem option.
        val isRedeemApplied = uiState.cartState?.orderEntries?.all { it.hasRedeemPoints } ?: false
        // A balance that is missing or not an integer, such as "12.5", yields 0.
        val pointsBalance = uiState.user?.loyaltyInformation?.pointsBalance?.toIntOrNull() ?: 0
        val loyaltyText = uiState.cartState?.loyaltyText
        val isLoyaltyUser = uiState.user?.loyalty == true
        val isLoggedInUser = uiState.user != null
        val cartPriceLessDeliveryCost = uiState.cartState?.cart?.freeDeliveryThresholdReached ?: false
        val savingText = uiState.cartState?.savingsText.orEmpty()
        val deliveryText = uiState.cartState?.deliveryText.orEmpty()
        val taxItems = uiState.cartState?.taxes.orEmpty()
        // With no cart state, checkout counts as blocked.
        val cartEmpty = uiState.cartState?.isCheckoutBlocked ?: true
        // For example, isCheckoutBlocked false with isReadOnly true still disables checkout.
        val canCheckOut = uiState.cartState != null && !cartEmpty && !isReadOnly

        // totalPrice serves as both the price with tax and the amount to pay, and empty saving or
        // delivery texts become null. A checkout tap does nothing unless canCheckOut is true.
        OnlineCartSummaryComposable(
            modifier = modifier,
            uspItemsList = uspItems,
            itemCount = itemCount,
            subTotal = subTotalText.orEmpty(),
            totalPriceWithTax = totalPrice,
            amountToPay = totalPrice,
            discountText = savingText.ifEmpty { null },
            shippingText = deliveryText.ifEmpty { null },
            infoText = loyaltyText,
            appliedPromotions = promotions,
            taxes = taxItems,
            entries = orderEntries,
            redeemablePoints = pointsBalance,
            pointsUsed = rewardPoints,
            totalPoints = rewardLoyaltyPoints,
            shippingPrice = deliveryCost,
            showRedeemPoints = isLoggedInUser && !isRedeemApplied,
            hasLoyaltyPoints = isLoyaltyUser,
            onGoToCheckout = { if (canCheckOut) onCheckout() },
        )
    }
}
