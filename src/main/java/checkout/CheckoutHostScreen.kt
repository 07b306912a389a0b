/*
 * Hosts the checkout flow: a nested navigation graph whose pages all share one CheckoutViewModel,
 * with an error dialog, a pickup-store bottom sheet and a marketplace seller dialog drawn above
 * it. Each overlay is driven by one field of the collected CheckoutUiState (error, storeDetail,
 * shopDetail). Each overlay closes by calling back into the view model, and it stays composed
 * until that field reads null again. The store sheet runs its own NavHost, whose back stack is fed
 * by the view model's storeNavigationEvents and by system back. Callbacks from the caller are
 * passed through to the pages, so navigation outside checkout stays with the caller.
 */
package checkout

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.marketplace.MarketplaceInfoDialog
import app.ui.common.KVGenericSingleButtonDialog
import app.ui.common.ModalBottomSheet
import app.uimodel.MarketplaceSellerInfoUiModel
import app.ui.form.FormStepUseCase
import com.google.gson.Gson
import com.gartetra.asw.consumer2.network.model.order.Order
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Composes the checkout NavHost first, then the overlays in order, so any dialog or sheet that is
 * shown is drawn on top of the current checkout page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutHostScreen(
    modifier: Modifier = Modifier,
    appNavController: NavController,
    cartNavController: NavController,
    onClose: () -> Unit,
    onOrderConfirmationClose: () -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onOpenCustomerService: () -> Unit,
    onOpenCustomerServiceForgottenEmail: () -> Unit,
    onOpenAccountTab: () -> Unit,
    onMedGuideClick: () -> Unit,
    onPromoCodeChanged: (String) -> Unit = { _ -> },
    onCartEmptied: () -> Unit,
) {
    val contentChildNavController = rememberNavController()
    val viewModel: CheckoutViewModel = koinViewModel()
    // Lifecycle-aware collection: while the owner is below STARTED, the state keeps its last value
    // instead of following the flow.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    val checkoutNavType = remember {
        // The true argument makes this Order type nullable. The Order is an API model (not
        // Parcelable), so in a Bundle and in string form alike it travels as JSON.
        object : NavType<Order>(true) {
            /**
             * Returns null when the key is absent; otherwise it decodes the stored JSON through
             * parseValue.
             */
            override fun get(bundle: Bundle, key: String): Order? {
                return bundle.getString(key)?.let(::parseValue)
            }

            /**
             * A new Gson instance is built on every call, and malformed JSON makes Gson throw
             * instead of returning a value.
             */
            override fun parseValue(value: String): Order {
                return Gson().fromJson(value, Order::class.java)
            }

            /**
             * Stores the Order as a JSON string under the key, so get and parseValue can read it
             * back the same way.
             */
            override fun put(bundle: Bundle, key: String, value: Order) {
                bundle.putString(key, Gson().toJson(value))
            }
        }
    }
    // Start on the page held in the UI state, otherwise on the checkout page
    val startPage = getCheckoutState(uiState).destination?.name ?: "CHECKOUT_PAGE"

    // The start route is the destination's name used as a route string, so a saved destination can
    // only start the graph when its name equals one of the routes registered below.
    NavHost(
        navController = contentChildNavController,
        startDestination = startPage,
        modifier = modifier,
    ) {
        // Checkout pages receive the outer callbacks here, while onMedGuideClick goes to the store
        // sheet routes instead.
        registerCheckoutRoutes(
            viewModel = viewModel,
            appNavController = appNavController,
            uiState = uiState,
            contentChildNavController = contentChildNavController,
            onClose = onClose,
            cartNavController = cartNavController,
            onMissingPromotionClick = onMissingPromotionClick,
            onOrderConfirmationClose = onOrderConfirmationClose,
            onPromoCodeChanged = onPromoCodeChanged,
            onOpenCustomerService = onOpenCustomerService,
            onOpenAccountTab = onOpenAccountTab,
            onCartEmptied = onCartEmptied,
        )
    }

    // Each getCheckoutState call reads uiState.value during composition, so the blocks below
    // appear and disappear as the view model changes error, storeDetail and shopDetail.
    if (getCheckoutState(uiState).error != null) {
        // An error with a null message still shows the dialog, with an empty body.
        val apiMessage = getCheckoutState(uiState).error?.message.orEmpty()
        KVGenericSingleButtonDialog(
            title = "Error",
            content = apiMessage,
            buttonText = "Ok",
            onDismiss = { onErrorDismissed(viewModel) },
        )
    }
    // Everything remembered inside this block, such as the sheet state and the visibility flag, is
    // created anew each time storeDetail turns non-null and is dropped when it turns null.
    if (getCheckoutState(uiState).storeDetail != null) {
        // skipPartiallyExpanded together with isNotPartiallyExpanded leaves the sheet only fully
        // expanded or hidden.
        val storeSheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = ::isNotPartiallyExpanded,
        )
        // This flag starts false and is handed to the store pages as sheetVisible, and until one
        // of them sets it true, onDismissRequest does nothing.
        val isSelected = remember { mutableStateOf(false) }
        // This scope is tied to this block and is passed, together with the sheet state, to the
        // store detail page.
        val coroutineScope = rememberCoroutineScope()
        val contentTitle2 = Color.White
        ModalBottomSheet(
            sheetState = storeSheetState,
            containerColor = contentTitle2,
            onDismissRequest = { if (isSheetVisible(isSelected)) dismissSheet(viewModel) },
            headerImage = painterResource(2131165587),
            showCloseButton = true,
        ) { sheetModifier, _ ->
            val storeNavController = rememberNavController()
            // Keyed on the flow object, so collection restarts only if the view model exposes a
            // different flow. It is cancelled when the sheet content leaves composition, and each
            // emitted route is pushed onto the store back stack.
            LaunchedEffect(viewModel.storeNavigationEvents) {
                viewModel.storeNavigationEvents.collect { route ->
                    storeNavController.navigate(route)
                }
            }
            // While the sheet content is composed, system back is taken here and goes to the store
            // controller, not the outer checkout host; on the first store page it closes the sheet.
            BackHandler {
                if (storeNavController.previousBackStackEntry != null) navigateUp(storeNavController)
                else dismissSheet(viewModel)
            }
            // Going forward, the new page slides in from the end edge while the old page fades
            // out. Going back, the revealed page fades in while the popped page slides out toward
            // the end, each over 200 ms.
            NavHost(
                navController = storeNavController,
                startDestination = "STORES_LIST",
                modifier = sheetModifier,
                enterTransition = { enterTransition() },
                exitTransition = { fadeOutTransition() },
                popEnterTransition = { fadeInTransition() },
                popExitTransition = { exitTransition() },
            ) {
                // Both store pages share the view model and uiState used by the checkout pages,
                // but they navigate only with the store controller.
                registerStoreRoutes(
                    viewModel = viewModel,
                    uiState = uiState,
                    navController = storeNavController,
                    coroutineScope = coroutineScope,
                    sheetState = storeSheetState,
                    onMedGuideClick = onMedGuideClick,
                    sheetVisible = isSelected,
                )
            }
        }
    }
    // Shows the seller dialog with the non-null seller info, and closing it goes through the same
    // view model dismiss used by the store sheet.
    if (getCheckoutState(uiState).shopDetail != null) {
        val shopSheetState = getCheckoutState(uiState).shopDetail
        dismissSheetContent(shopSheetState, onClose = { dismissSheet(viewModel) })
    }
}

// Keeps the sheet from settling half open
@OptIn(ExperimentalMaterial3Api::class)
private fun isNotPartiallyExpanded(it: SheetValue): Boolean = it != SheetValue.PartiallyExpanded

/**
 * Reads the flag that the store pages set, which gates the sheet's dismiss request.
 */
private fun isSheetVisible(state: MutableState<Boolean>) = state.value

private fun setSheetVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Shared close path for the store sheet (dismiss request, back on the first store page, the detail
 * page's onDismiss) and for the seller dialog.
 */
private fun dismissSheet(viewModel: CheckoutViewModel) {
    viewModel.dismiss()
}

@OptIn(ExperimentalMaterial3Api::class)
private fun launchSheetAction(
    coroutineScope: CoroutineScope,
    viewModel: CheckoutViewModel,
    storeSheetState: SheetState,
) {
    // hide() is only launched, not awaited, so savePickupStore and dismiss run right away, before
    // the hide animation finishes.
    coroutineScope.launch { storeSheetState.hide() }
    viewModel.savePickupStore()
    viewModel.dismiss()
}

/** The marketplace seller's info sheet; closing it clears the seller from the state. */
@Composable
private fun dismissSheetContent(shopDetail: MarketplaceSellerInfoUiModel?, onClose: () -> Unit) {
    MarketplaceInfoDialog(shopDetail = shopDetail, onDismiss = onClose)
}

/**
 * Reading .value here, inside composition, subscribes the calling composable to every uiState
 * change.
 */
private fun getCheckoutState(state: State<CheckoutUiState>): CheckoutUiState {
    return state.value
}

/**
 * Registers six checkout pages on the inner graph. Each page gets the same view model and uiState,
 * and each page lambda decides which controller it navigates with.
 */
private fun NavGraphBuilder.registerCheckoutRoutes(
    viewModel: CheckoutViewModel,
    appNavController: NavController,
    uiState: State<CheckoutUiState>,
    contentChildNavController: NavHostController,
    onClose: () -> Unit,
    cartNavController: NavController,
    onMissingPromotionClick: (String) -> Unit,
    onOrderConfirmationClose: () -> Unit,
    onPromoCodeChanged: (String) -> Unit,
    onOpenCustomerService: () -> Unit,
    onOpenAccountTab: () -> Unit,
    onCartEmptied: () -> Unit,
) {
    // Only the view model and the close callback are passed, so this page gets no controller.
    composable(route = PageType.COMPLETE_PROFILE.route) {
        CheckoutContent(
            viewModel = viewModel,
            onClose = onClose,
        )
    }
    // LaunchedEffect(Unit) runs once each time this destination enters composition, for example
    // after popping back from payment, and not on every recomposition.
    composable(route = PageType.CHECKOUT_PAGE.route) {
        // The cart and the delivery modes it offers are read each time the page opens.
        LaunchedEffect(Unit) { viewModel.refresh() }
        // A pickup store without all of the cart's products shows them on a page of their own.
        if (uiState.value.goToMissingProductsPage) LaunchedEffect(Unit) {
            // Called before navigate. Because the effect is keyed on Unit, it does not fire again
            // while the flag stays true, and it only runs again after the flag drops to false and
            // rises again.
            viewModel.missingProductsShown()
            contentChildNavController.navigate(PageType.MISSING_PRODUCTS_FOR_PICKUP.route)
        }
        // Remembered per back stack entry, and onUpdateAddress reads the form state at the moment
        // of the call rather than at composition.
        val editAddressUseCase = remember { FormStepUseCase(isAuthenticated = true) }
        CheckoutScreen(
            uiState = uiState.value,
            editAddressUseCase = editAddressUseCase,
            onCheckoutTypeSelected = viewModel::selectDeliveryMode,
            onStoreSelect = viewModel::openStoreList,
            onSlotSelect = viewModel::selectDeliverySlot,
            onSuggestAddress = {},
            onUpdateAddress = { viewModel.updateAddress(it, editAddressUseCase.state.value) },
            onProceed = {
                // Missed promotions are shown first; the payment page takes the chosen checkout type, as PaymentViewModel.startCheckout reads it.
                if (uiState.value.anyMissingPromotion) contentChildNavController.navigate(PageType.MISSING_PROMOTIONS.route)
                else contentChildNavController.navigate("PAYMENT/" + uiState.value.selectedType.code)
            },
            onClose = onClose,
            onEditAddressModalDismissed = {},
            onDeliveryPromiseSelect = {},
            onMissingProductsClick = {},
            onMissingProductsDismiss = {},
            onSearchTextChange = viewModel::searchStores,
        )
    }
    composable(route = PageType.MISSING_PRODUCTS_FOR_PICKUP.route) {
        CheckoutSummaryContent(
            state = uiState,
            navController = contentChildNavController,
            viewModel = viewModel,
            navBackStackEntry = it,
        )
    }
    // Uses two controllers: cartNavController as navController and the checkout controller as
    // navHostController. The returned lambda is invoked with the animated scope and the back stack
    // entry.
    composable(route = PageType.MISSING_PROMOTIONS.route) {
        CheckoutHostContent2(
            checkoutViewModel = viewModel,
            navController = cartNavController,
            onPaymentSelected = onMissingPromotionClick,
            navHostController = contentChildNavController,
            checkoutUiState = uiState,
        )(this, it)
    }
    // The checkoutType argument is a plain string, matching the selectedType.code that onProceed
    // appends after "PAYMENT/".
    composable(
        route = PageType.PAYMENT.route,
        arguments = listOf(
            navArgument("checkoutType") { configureCheckoutTypeArgument(this) },
        ),
    ) {
        // onPromoCodeChanged reaches the payment page as its onNavigate callback.
        CheckoutHostComposable(
            checkoutViewModel = viewModel,
            navController = contentChildNavController,
            checkoutUiState = uiState,
            onNavigate = onPromoCodeChanged,
        )(this, it)
    }
    // This page navigates with appNavController and closes through onOrderConfirmationClose rather
    // than onClose.
    composable(route = PageType.ORDER_CONFIRMATION.route) {
        CheckoutMemberComposable(
            checkoutViewModel = viewModel,
            onClose = onOrderConfirmationClose,
            navigator = appNavController,
            onBenefitsClick = onOpenAccountTab,
            onNewsletterDismiss = {},
            onOpenCustomerService = onOpenCustomerService,
        )(this, it)
    }
}

private fun configureCheckoutTypeArgument(builder: NavArgumentBuilder) {
    builder.type = NavType.StringType
}

/**
 * Only clears the error in the view model, and the dialog goes away on the next composition that
 * reads a null error.
 */
private fun onErrorDismissed(viewModel: CheckoutViewModel) {
    viewModel.clearError()
}

/**
 * Slides toward the end edge over 200 ms and serves as the pop exit for store pages.
 */
private fun AnimatedContentTransitionScope<*>.exitTransition(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(200, easing = FastOutSlowInEasing))
}

private fun AnimatedContentTransitionScope<*>.enterTransition(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(200, easing = FastOutSlowInEasing))
}

private fun AnimatedContentTransitionScope<*>.fadeOutTransition(): ExitTransition {
    return fadeOut(tween(200, easing = FastOutSlowInEasing))
}

private fun AnimatedContentTransitionScope<*>.fadeInTransition(): EnterTransition {
    return fadeIn(tween(200, easing = FastOutSlowInEasing))
}

/**
 * Pops one store page, and BackHandler calls it only when a previous entry exists.
 */
private fun navigateUp(navController: NavHostController) {
    navController.navigateUp()
}

/**
 * Registers two store pages. The list receives the visibility flag, and the detail page also
 * receives the store controller, coroutine scope and sheet state, and closes through dismissSheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun NavGraphBuilder.registerStoreRoutes(
    viewModel: CheckoutViewModel,
    uiState: State<CheckoutUiState>,
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    onMedGuideClick: () -> Unit,
    sheetVisible: MutableState<Boolean>,
) {
    // Start destination of the store NavHost, so back pressed here closes the sheet instead of
    // popping.
    composable(route = "STORES_LIST") {
        DeliveryStepContent(
            viewModel = viewModel,
            state = uiState,
            sheetVisible = sheetVisible,
        ).Content(this, it)
    }
    composable(route = "STORE_DETAIL") {
        PickupStepContent(
            state = uiState,
            navController = navController,
            coroutineScope = coroutineScope,
            sheetState = sheetState,
            viewModel = viewModel,
            onDismiss = { dismissSheet(viewModel) },
            sheetVisible = sheetVisible,
        ).Content(this, it)
    }
}
