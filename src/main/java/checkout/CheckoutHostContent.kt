/*
 * Hosts the checkout screen by reacting to loading, payment, empty-page and cart changes through
 * keyed effects, and routes most screen callbacks through small private handlers to the view
 * model. When loading starts, and again on confirmation, it either selects the order groups'
 * chosen delivery option or sends the user to pickup or delivery by the selected type. An empty
 * page or an empty cart triggers navigation away.
 */
package checkout

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import checkout.CheckoutUiState
import checkout.CheckoutViewModel
import checkout.DeliverySlotUiModel
import checkout.DeliveryModeUiModel
import checkout.AddressType
import app.store.DeliveryOption
import delivery.findSelectedOption
import analytics.AnalyticsTracker
import events.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun CheckoutHostContent(
    state: State<CheckoutUiState>,
    viewModel: CheckoutViewModel,
    navController: NavHostController,
    onNavigateBack: () -> Unit,
    onNavigateNext: () -> Unit,
    navBackStackEntry: NavBackStackEntry?
) {
    // Read once per composition; the cart effect below restarts whenever this value changes, not
    // on every recomposition.
    val cart = state.value.cart

    // Keyed on isLoading, so it reruns on each change of the flag; it acts only when the flag is
    // true, and a null flag counts as false.
    LaunchedEffect(state.value.isLoading) {
        if (state.value.isLoading == true) {
            cart?.let { AnalyticsTracker.track(AnalyticsEvent(it)) }
            // Non-empty available products take the option path; an empty or null list falls back
            // to the selected delivery type.
            if(state.value.deliveryPromiseProducts?.availableProducts?.isNotEmpty() == true){
                // The selected option across the order groups is used. If the groups are null or
                // no option is found, nothing is selected.
                val promises = findSelectedOption(state.value.deliveryOrderGroups ?: emptyList())
                promises?.let {
                    // Unlike the address callback, this passes showSnackBar false and
                    // isGoToCheckout true.
                    viewModel.selectDeliveryOption(it, showSnackBar = false, isGoToCheckout = true)
                }
            }else{
                // Types other than pickup and delivery, including null, do nothing.
                when (state.value.selectedType) {
                    DeliveryType.PICKUP -> viewModel.goToPickup(destination = state.value.destination)
                    DeliveryType.DELIVERY -> viewModel.goToDelivery(destination = state.value.destination)
                    else -> Unit
                }
            }

        }
    }

    // Runs when isGoToPayment changes; missing promotions load only if the flag is true and
    // available products are non-empty.
    LaunchedEffect(state.value.isGoToPayment) {
        if (state.value.isGoToPayment == true) {
            val promises = state.value.deliveryPromiseProducts?.availableProducts?.isNotEmpty() == true
            if (promises) {
                viewModel.loadMissingPromotions()
            }
        }
    }

    LaunchedEffect(state.value.isShowEmptyPage) {
        if (state.value.isShowEmptyPage == true) {
            // Pops up to and including any home entry before pushing home, and launchSingleTop
            // keeps a single home at the top.
            navController.navigate(route = PageType.HOME_PAGE.route) {
                popUpTo(PageType.HOME_PAGE.route) {
                    inclusive = true
                }
                launchSingleTop = true
            }
        }
    }

    // Goes back only for a cart whose group list is empty; a null cart or null groups leave the
    // screen in place.
    LaunchedEffect(cart) {
        if (cart?.groups?.isEmpty() == true) {
            onNavigateBack()
        }
    }

    // The scope is tied to this composition, so coroutines launched by checkout events are
    // cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    checkoutScreenContent(
        modifier = Modifier.fillMaxSize(),
        state = state.value,
        uiEvents = viewModel.uiEvents,
        onCheckoutEvent = { item ->
            onCheckoutEvent(coroutineScope, viewModel, item)
        },
        onNextStep = {
            onNextStep(viewModel)
        },
        onAddressSelected = { item ->
            onAddressSelected(viewModel, item)
        },
        onCheckoutConfirmed = {
            onCheckoutConfirmed(viewModel, state)
        },
        onNavigateNext = onNavigateNext,
        onMainRetry = { onRetry(viewModel) },
        onChain = viewModel::showChainSelection,
        onCartItemTap = {
            onCartItemTap(viewModel, it)
        },
        onSheetArticleTap = { item ->
            onArticleSelected(viewModel, item)
        },
        onSheetPromiseSelected = { item ->
            onDeliveryOptionSelected(viewModel, item)
        },
        onShopSelected = { shopId ->
            onShopSelected(viewModel, shopId)
        },
        restoreState = viewModel::restoreState)
}

private fun onShopSelected(viewModel: CheckoutViewModel, shopId: String) {
    viewModel.selectShop(shopId)
}

private fun onRetry(viewModel: CheckoutViewModel) {
    viewModel.refresh()
}

private fun onDeliveryOptionSelected(
    viewModel: CheckoutViewModel,
    item: DeliveryOption
) {
    viewModel.updateDeliveryOption(item)
}

private fun onAddressSelected(
    viewModel: CheckoutViewModel,
    item: DeliveryOption
) {
    // Address picks show a snack bar, unlike the automatic selection during loading.
    viewModel.selectDeliveryOption(item, showSnackBar = true)
}

private fun onCheckoutConfirmed(
    viewModel: CheckoutViewModel,
    state: State<CheckoutUiState>
) {
    state.value.cart?.let { AnalyticsTracker.track(AnalyticsEvent(it)) }
    // Here the branch depends on missing products, whereas the loading effect tests available
    // products.
    val promises =
        state.value.deliveryPromiseProducts?.missingProducts?.isNotEmpty() == true
    if (promises) {
        findSelectedOption(state.value.deliveryOrderGroups ?: emptyList())?.let {
            viewModel.selectDeliveryOption(
                it,
                isGoToCheckout = true
            )
        }
    } else {
        when (state.value.selectedType) {
            DeliveryType.PICKUP -> viewModel.goToPickup(destination = state.value.destination)
            DeliveryType.DELIVERY -> viewModel.goToDelivery(destination = state.value.destination)
            else -> Unit
        }
    }
}

private fun onNextStep(
    viewModel: CheckoutViewModel
) {
    viewModel.goToNextStep()
}

private fun onCheckoutEvent(
    coroutineScope: CoroutineScope,
    viewModel: CheckoutViewModel,
    item: DeliveryModeUiModel
) {
    // Only the pickup id starts work; any other mode id launches a coroutine that does nothing.
    coroutineScope.launch {
        when (item.id) {
            "pickup" -> {
                PickupSelectionEffect(viewModel, item)
            }
        }
    }
}

private fun onArticleSelected(viewModel: CheckoutViewModel, item: AddressType) {
    viewModel.selectAddressType(item)
}

private fun onCartItemTap(viewModel: CheckoutViewModel, item: DeliverySlotUiModel) {
    viewModel.selectDeliverySlot(item)
}
