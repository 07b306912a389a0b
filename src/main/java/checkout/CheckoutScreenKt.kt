/*
 * Renders the checkout screen from a CheckoutUiState and reports user actions through the
 * callbacks it receives, keeping only local UI state of its own. It first splits
 * uiState.deliveryOrderGroups by FulfillmentKind into one FP group, a list of TP groups and a list
 * of DIGITAL groups. From which of these are present it derives boolean flags, which feed
 * CheckoutContent and decide which address type the edit sheet saves. A Box stacks the scaffolded
 * content, a popup message, a loading overlay, two bottom sheets and a toast, with later children
 * drawn above earlier ones. Three remembered states open the sheets and the toast, and analytics
 * events fire from launched effects.
 */
package checkout

import analytics.AnalyticsTracker
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.event.CartTrackingEvent
import components.KVModalBottomSheet
import app.ui.common.AppButton
import app.ui.common.KVToast
import androidx.compose.material3.Text
import app.ui.common.Loading
import app.ui.common.KVTooltipScreen
import app.ui.form.FormStepUseCase
import kotlinx.coroutines.launch
import app.page.Page
import plp.utils.ProductsListComposable
import app.store.DeliveryOption
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import theme.LoadingOverlayColor
import theme.PrimaryColor
import app.ui.theme.SecondaryTextColor
import theme.TopBarBackground
import app.uimodel.toCartItemUiModel

/**
 * Checkout screen: shows the order groups of the cart, a product list sheet for a selected group
 * and the sheet in which the address is edited.
 **/

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CheckoutScreen(
    modifier: Modifier = Modifier,
    uiState: CheckoutUiState,
    editAddressUseCase: FormStepUseCase,
    onCheckoutTypeSelected: (DeliveryModeUiModel) -> Unit,
    onStoreSelect: () -> Unit,
    onSlotSelect: (DeliverySlotUiModel) -> Unit,
    onSuggestAddress: () -> Unit,
    onUpdateAddress: (AddressType) -> Unit,
    onProceed: () -> Unit,
    onClose: () -> Unit,
    onEditAddressModalDismissed: () -> Unit,
    onDeliveryPromiseSelect: (DeliveryOption) -> Unit,
    onMissingProductsClick: (DeliveryOption) -> Unit,
    onMissingProductsDismiss: () -> Unit,
    onSearchTextChange: (query: String) -> Unit = {},
) {

    // rememberSaveable keeps this flag across configuration changes and process recreation, so the
    // cart event below is sent at most once per saved screen state rather than once per
    // composition.
    val isCartTracked = rememberSaveable { mutableStateOf(false) }

    // Only the first FP group is kept, and any further FP groups are ignored. When
    // deliveryOrderGroups is null, this value and the two lists below are null, and isNullOrEmpty
    // treats them as empty, so all seven flags come out false.
    val deliveryGroup = uiState.deliveryOrderGroups?.firstOrNull {
        it.type == FulfillmentKind.FP
    }

    val pickupGroups = uiState.deliveryOrderGroups?.filter {
        it.type == FulfillmentKind.TP
    }

    val digitalGroups = uiState.deliveryOrderGroups?.filter {
        it.type == FulfillmentKind.DIGITAL
    }

    // The flags are not exclusive. With FP, TP and DIGITAL groups, isCompleteDelivery,
    // isDeliveryOrderWithDigital, isFullMixedDelivery and isDMIncompleteDelivery are all true at
    // once, while FP with TP alone makes only isCompleteDelivery true.
    val isCompleteDelivery = deliveryGroup != null && !pickupGroups.isNullOrEmpty()
    val isDeliveryOrderWithDigital = deliveryGroup != null && !digitalGroups.isNullOrEmpty()

    val isFullMixedDelivery = deliveryGroup != null &&
        !pickupGroups.isNullOrEmpty() &&
        !digitalGroups.isNullOrEmpty()

    // Unlike the flags above, this one does not check deliveryGroup, so it is also true when an FP
    // group exists alongside TP and DIGITAL groups.
    val isDMIncompleteDelivery = !pickupGroups.isNullOrEmpty() &&
        !digitalGroups.isNullOrEmpty()

    // True only when an FP group is the sole kind present.
    val isOnlyCNC = deliveryGroup != null &&
        pickupGroups.isNullOrEmpty() &&
        digitalGroups.isNullOrEmpty()

    // True only for TP groups with no FP group and no DIGITAL groups; for example, two TP groups
    // and nothing else give true.
    val isOnlyDigital = deliveryGroup == null &&
        !pickupGroups.isNullOrEmpty() &&
        digitalGroups.isNullOrEmpty()

    // True only for DIGITAL groups with no FP group and no TP groups.
    val isOnlyProductsMissing = deliveryGroup == null &&
        pickupGroups.isNullOrEmpty() &&
        !digitalGroups.isNullOrEmpty()

    // Holds the group whose products are listed in the product sheet further down, and null keeps
    // that sheet closed. CheckoutContent receives this state as selectedGroup and can set it.
    val addressMissingModal = remember { mutableStateOf<DeliveryOrderEntryGroupUiModel?>(null) }
    // When true, the address-editing sheet is shown. CheckoutContent receives this state as
    // editAddressSheetVisible and can open the sheet, while the sheet's own dismiss paths set it
    // back to false.
    val pickupProductListModal = remember { mutableStateOf(false) }
    // Controls the toast at the bottom of the Box: it is set when a pickup order arrives and
    // cleared by the toast's onDismiss.
    val pickupDifferentLocationSheet = remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once each time the screen enters composition, including after the
    // activity is recreated.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.CheckoutDeliveryMethodPage())
    }

    // Restarts whenever uiState.cart changes, but the saved flag lets only the first non-null cart
    // be tracked. While cart stays null the flag stays false, so a later cart is still reported.
    LaunchedEffect(key1 = uiState.cart) {
        if (!isCartTracked.value) {
            uiState.cart?.let {
                AnalyticsTracker.track(CartTrackingEvent(it))
                isCartTracked.value = true
            }
        }
    }

    // Runs on each change of pickupOrder. A non-null value shows the toast, while a change back to
    // null leaves the toast as it is.
    LaunchedEffect(key1 = uiState.pickupOrder) {
        if (uiState.pickupOrder != null) {
            pickupDifferentLocationSheet.value = true
        }
    }

    // Children of this Box are drawn in order, so the message, loading overlay and toast declared
    // after the Scaffold appear over it.
    Box(modifier = modifier.background(Color.White)) {
        Scaffold(
            modifier = Modifier
                .background(Color.White)
                .fillMaxSize(),
            topBar = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    TopAppBar(
                        title = { CheckoutTitle() },
                        modifier = Modifier.background(Color.White),
                        actions = {
                            IconButton(onClick = onClose) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = TopBarBackground),
                    )
                    Divider(thickness = 1.dp, color = DividerColor)
                }
            },
        ) { innerPadding ->
            KVTooltipScreen(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                content = { showTooltip ->
                    CheckoutContent(
                        modifier = Modifier,
                        showTooltip = showTooltip,
                        isOnlyCNC = isOnlyCNC,
                        deliveryGroup = deliveryGroup,
                        isOnlyDigital = isOnlyDigital,
                        pickupGroups = pickupGroups,
                        isOnlyProductsMissing = isOnlyProductsMissing,
                        digitalGroups = digitalGroups,
                        isFullMixedDelivery = isFullMixedDelivery,
                        isCompleteDelivery = isCompleteDelivery,
                        isDeliveryOrderWithDigital = isDeliveryOrderWithDigital,
                        isDMIncompleteDelivery = isDMIncompleteDelivery,
                        uiState = uiState,
                        onCheckoutTypeSelected = onCheckoutTypeSelected,
                        onStoreSelect = onStoreSelect,
                        onSlotSelect = onSlotSelect,
                        onDeliveryPromiseSelect = onDeliveryPromiseSelect,
                        onMissingProductsClick = onMissingProductsClick,
                        onMissingProductsDismiss = onMissingProductsDismiss,
                        editAddressSheetVisible = pickupProductListModal,
                        onSearchTextChange = onSearchTextChange,
                        selectedGroup = addressMissingModal,
                        onProceed = onProceed,
                    )
                },
            )
        }

        // Declared after the Scaffold inside the Box, so the wrong-address message animates in
        // over the top-start of the content rather than pushing it down.
        Column {
            AnimatedVisibility(visible = uiState.showWrongAddressPopup) {
                CheckoutMessage()
            }
        }

        // Declared after the Scaffold and the message, this overlay fills the Box above both,
        // tinted with LoadingOverlayColor at half alpha.
        if (uiState.isLoading) {
            // Overlay that swallows taps while loading
            Box(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // An empty tap handler still consumes taps, so the content underneath
                        // receives no clicks while loading.
                        detectTapGestures(onTap = {})
                    }
                    .fillMaxSize()
                    .background(LoadingOverlayColor.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center,
            ) {
                Loading()
            }
        }

        // The product list sheet is shown whenever a group is selected. Dismissing it clears the
        // selection, which removes the sheet from composition.
        if (addressMissingModal.value != null) {
            // The content reads the selected group again. subtitle2 is formatted only when the
            // group has an entryGroupNumber, and a group without entries yields an empty list.
            KVModalBottomSheet(
                onDismissRequest = {
                    addressMissingModal.value = null
                },
                content = { sheetModifier, _ ->
                    val selectedGroup = addressMissingModal.value
                    ProductsListComposable(
                        modifier = sheetModifier,
                        subtitle2 = selectedGroup?.entryGroupNumber?.let { stringResource(2131952378, it) },
                        title = selectedGroup?.title,
                        subtitle = selectedGroup?.subtitle,
                        entries = selectedGroup?.deliveryOrderEntryGroup?.entries?.map { item ->
                            item.toCartItemUiModel()
                        } ?: emptyList(),
                    )
                },
            )
        }

        if (pickupProductListModal.value) {
            // skipPartiallyExpanded, together with a confirmValueChange that refuses
            // PartiallyExpanded, keeps the sheet either fully expanded or hidden.
            val sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded },
            )
            // Needed because hiding the sheet is a suspending call, while the dismiss and button
            // handlers run outside a coroutine.
            val scope = rememberCoroutineScope()
            // The flags are plain values rather than State, so the remember keys are what rebuild
            // the derivedStateOf when they change; without the keys, the first result would be
            // kept.
            val shouldUpdateMarketplaceAddress = remember(isOnlyDigital, isDMIncompleteDelivery) {
                derivedStateOf { isOnlyDigital || isDMIncompleteDelivery }
            }
            // With FP and TP groups and selectedType DELIVERY this gives true. With the same
            // groups and another selected type it gives false, and shouldUpdateMarketplaceAddress
            // then decides.
            val shouldUpdateDeliveryAddress = remember(
                isCompleteDelivery,
                isDeliveryOrderWithDigital,
                isFullMixedDelivery,
                isOnlyCNC,
                uiState.selectedType,
            ) {
                derivedStateOf {
                    (isCompleteDelivery || isDeliveryOrderWithDigital || isFullMixedDelivery || isOnlyCNC) &&
                        uiState.selectedType == DeliveryType.DELIVERY
                }
            }
            // Dismissal first animates the sheet away, then notifies the caller, and only then
            // clears the flag. Clearing the flag removes this block from composition, which also
            // cancels scope, so doing it earlier would cut off the hide animation and the
            // remaining steps.
            KVModalBottomSheet(
                sheetState = sheetState,
                containerColor = Color.White,
                onDismissRequest = {
                    scope.launch {
                        sheetState.hide()
                        onEditAddressModalDismissed()
                        pickupProductListModal.value = false
                    }
                },
                content = { sheetModifier, _ ->
                    val formState by editAddressUseCase.state.collectAsStateWithLifecycle()

                    LaunchedEffect(uiState.pickupOrder) {
                        // A pickup order arriving while the sheet is open closes the sheet the
                        // same way a dismissal does; the toast effect above reacts to the same
                        // change.
                        if (uiState.pickupOrder != null) {
                            scope.launch {
                                sheetState.hide()
                                onEditAddressModalDismissed()
                                pickupProductListModal.value = false
                            }
                        }
                    }

                    Box(
                        modifier = sheetModifier
                            .background(Color.White)
                            .fillMaxSize(),
                    ) {
                        // The scroll keeps the form and both buttons reachable when they are
                        // taller than the expanded sheet.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                        ) {
                            KVTooltipScreen(
                                modifier = sheetModifier
                                    .padding(top = 16.dp),
                                content = { showTooltip ->
                                    EditAddressContent(
                                        modifier = Modifier,
                                        showTooltip = showTooltip,
                                        uiState = uiState,
                                        editAddressUseCase = editAddressUseCase,
                                        onSuggestAddress = onSuggestAddress,
                                        formState = formState,
                                    )
                                },
                            )
                            // The save button stays disabled until the form reports the step as
                            // validated.
                            AppButton(
                                text = stringResource(2131952153),
                                style = TextStyle(
                                    color = Color.White,
                                    fontSize = 21.sp,
                                    fontWeight = FontWeight(700),
                                    fontFamily = AppFontFamily,
                                    lineHeight = 24.sp,
                                ),
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                    .fillMaxWidth(),
                                backgroundColor = PrimaryColor,
                                enabled = formState.isStepValidated,
                                height = 48.dp,
                                onClick = {
                                    if (shouldUpdateDeliveryAddress.value) {
                                        // The delivery check comes first, so when both flags hold
                                        // the delivery address is updated; for example, this
                                        // happens with FP, TP and DIGITAL groups and selectedType
                                        // DELIVERY. When neither flag holds, the click does
                                        // nothing, and the click itself never closes the sheet.
                                        onUpdateAddress(AddressType.DELIVERY_ADDRESS)
                                    } else if (shouldUpdateMarketplaceAddress.value) {
                                        onUpdateAddress(AddressType.MARKETPLACE_ADDRESS)
                                    }
                                },
                            )
                            // The cancel button notifies the caller first and then hides the
                            // sheet, the reverse of the order used in onDismissRequest; the flag
                            // is still cleared last.
                            AppButton(
                                text = stringResource(2131951895),
                                style = TextStyle(
                                    color = SecondaryTextColor,
                                    fontSize = 21.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFontFamily,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 24.sp,
                                ),
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .align(Alignment.CenterHorizontally),
                                backgroundColor = Color.Transparent,
                                onClick = {
                                    scope.launch {
                                        onEditAddressModalDismissed()
                                        sheetState.hide()
                                        pickupProductListModal.value = false
                                    }
                                },
                            )
                        }
                        // While the form is loading, a half-transparent white layer with rounded
                        // corners covers the sheet content.
                        if (formState.isLoading) {
                            Loading(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(16.dp)),
                            )
                        }
                    }
                },
            )
        }

        // Aligned to the bottom of the Box and lifted by 64 dp of bottom padding, with visibility
        // following pickupDifferentLocationSheet.
        KVToast(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(bottom = 64.dp),
            visible = pickupDifferentLocationSheet.value,
            onDismiss = {
                pickupDifferentLocationSheet.value = false
            },
        ) {
            // The message is one string resource formatted with a second string resource as its
            // argument.
            Text(stringResource(2131951967, stringResource(2131951966)))
        }
    }

    // This Column is emitted after the Box, as its sibling in whatever layout calls CheckoutScreen
    // rather than inside the Box, so where the store-select message appears depends on that
    // parent.
    Column {
        AnimatedVisibility(visible = uiState.showStoreSelectPopup) {
            CheckoutSecondaryMessage()
        }
    }
}
