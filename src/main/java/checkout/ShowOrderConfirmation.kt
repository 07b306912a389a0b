/*
 * On each call, when the payment state flags order confirmation, stores that order on the checkout
 * view model and then opens the confirmation route.
 */
package checkout

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.ui.payment.PaymentUiState

internal class ShowOrderConfirmation(
    private val checkoutViewModel: CheckoutViewModel,
    private val navController: NavHostController,
    private val state: State<PaymentUiState>,
) {
    suspend operator fun invoke() {
        if (state.value.goToOrderConfirmation) {
            // The order is stored before navigate so it is already set when the confirmation
            // destination is pushed.
            checkoutViewModel.setOrder(state.value.order)
            navController.navigate(route = PageType.ORDER_CONFIRMATION.route)
        }
    }
}
