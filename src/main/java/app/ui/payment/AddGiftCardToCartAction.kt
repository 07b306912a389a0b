/*
 * Sends a gift card's number to the cart controller; on success it clears submit state and
 * refreshes the cart, otherwise it stores the mapped error in giftCardError.
 */
package app.ui.payment

import com.gartetra.asw.consumer2.network.model.order.GiftCard
import app.error.ErrorMapper
import kotlinx.coroutines.flow.update

internal class AddGiftCardToCartAction(
    private val viewModel: PaymentViewModel,
) {
    suspend operator fun invoke(card: GiftCard) {
        // A card with no number sends no request and leaves UI state unchanged.
        val giftCardCode = card.cardNumber ?: return
        val api = viewModel.cartController.addGiftCard(giftCardCode)
        if (api.isSuccessful) {
            viewModel.clearSubmitState()
            viewModel.cartRepository.refreshCart()
        } else {
            viewModel.uiStateFlow.update { it.copy(giftCardError = ErrorMapper.map(api)) }
        }
    }
}
