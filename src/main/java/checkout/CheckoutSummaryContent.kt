/*
 * Shows the checkout summary with the missing and available products, using empty lists when the
 * promise data is null. A keyed effect returns to checkout when requested, closing refreshes and
 * pops back, and the loaded callback confirms the available products with the view model.
 */
package checkout

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import kotlin.collections.emptyList

@Composable
fun CheckoutSummaryContent(
    state: State<CheckoutUiState>,
    viewModel: CheckoutViewModel,
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry?
) {
    val deliveryOptions =
        state.value.deliveryPromiseProducts

    // Reruns on each change of goBackToCheckout; the called effect navigates only when it is true.
    LaunchedEffect(state.value.goBackToCheckout) {
        NavigateToCheckoutEffect(navController, state)
    }

    CheckoutSummaryScreen(
        modifier = Modifier.fillMaxSize(),
        missingProducts = deliveryOptions?.missingProducts ?: emptyList(),
        availableProducts = deliveryOptions?.availableProducts ?: emptyList(),
        isOnlyDelivery = state.value.isOnlyDelivery,
        onClose = { onCloseCheckout(viewModel, navController) },
        onDeliveryOptionsLoaded = {
            onDeliveryOptionsLoaded(
                viewModel,
                deliveryOptions
            )
        }
    )
}

private fun onDeliveryOptionsLoaded(
    viewModel: CheckoutViewModel,
    deliveryOptions: DeliveryPromiseProducts?
) {
    // Uses the promise data captured at the last composition; null gives an empty confirmation
    // list.
    viewModel.confirmAvailableProducts(deliveryOptions?.availableProducts ?: emptyList())
}

private fun onCloseCheckout(
    viewModel: CheckoutViewModel,
    navController: NavHostController
) {
    viewModel.refresh()
    navController.popBackStack()
}
