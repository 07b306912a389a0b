package app.ui.payment

import com.gartetra.asw.consumer2.network.model.order.GiftCard
import kotlinx.coroutines.flow.update

private class AddGiftCardToCartAction(
    private val viewModel: PaymentViewModel,
) {
    suspend operator fun invoke(card: GiftCard) {
        // A card without a number is ignored: no request is made and no error is shown.
        val giftCardCode = card.cardNumber ?: return
        val api = viewModel.cartController3.addGiftCard(giftCardCode)
        if (api.isSuccessful) {
            // Errors are cleared before the cart refresh.
            viewModel.clearSubmitStateFor()
            viewModel.cartUseCase.refreshCart()
        } else {
            viewModel.uiStateFlow.update { it.copy(giftCardError = mapError(api)) }
        }
    }
}
