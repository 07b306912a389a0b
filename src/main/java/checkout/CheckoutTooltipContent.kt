/*
 * Holds checkout flags, delivery and pickup groups, the UI state and callbacks, and when invoked
 * in composition renders ConstraintLayoutContent with a set of remembered layout objects. invoke
 * builds the measurer from the current density, then a scope, a constraint set, a re-measure flag
 * and a content tracker. MeasuredLayout and RequestRemeasure share the same flag and constraint
 * set, and the content shares the tracker and scope, so these three pieces coordinate only through
 * those objects. Every stored value is passed straight through to the content.
 */
package checkout

import B1.z0_2
import K0.b_2
import R1.A_2
import Y1.o_2
import androidx.compose.foundation.layout.J_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.k0_2
import app.ui.common.FormStepAction
import i1.o1_2
import r2.l_2
import r2.p_2
import r2.z_2
import app.store.DeliveryOption

/**
 * Some callbacks are passed on under other names: onProceed becomes onProceedToPayment,
 * onDeliverySlotSelected becomes onTimeSlotSelected, onDeliveryOptionSelected becomes
 * onDeliveryPopupDismiss and onPickupOptionSelected becomes onStorePopupDismiss. modalVisible and
 * pendingGroup remain states owned by the caller, which the content can write.
 */
class CheckoutTooltipContent(
    private val showMissingProducts: Boolean,
    private val selectedGroup: DeliveryOrderEntryGroupUiModel?,
    private val showWrongAddress: Boolean,
    private val deliveryOrderGroups: List<DeliveryOrderEntryGroupUiModel>,
    private val showStorePopup: Boolean,
    private val pickupGroups: List<DeliveryOrderEntryGroupUiModel>,
    private val isLoading: Boolean,
    private val isGoBackToCheckout: Boolean,
    private val isAddressUpdated: Boolean,
    private val isAnyMissingPromotion: Boolean,
    private val uiState: CheckoutUiState,
    private val onDeliveryModeSelected: (DeliveryModeUiModel) -> Unit,
    private val onProceed: () -> Unit,
    private val onDeliverySlotSelected: (DeliverySlotUiModel) -> Unit,
    private val onDeliveryOptionSelected: (DeliveryOption?) -> Unit,
    private val onPickupOptionSelected: (DeliveryOption) -> Unit,
    private val onAddressClick: () -> Unit,
    private val modalVisible: MutableState<Boolean>,
    private val onErrorMessage: (String) -> Unit,
    private val pendingGroup: MutableState<DeliveryOrderEntryGroupUiModel?>,
    private val onRetry: () -> Unit,
) {
    /**
     * The operator form lets callers write content(container, onTooltip). onTooltip is the one
     * callback the class does not hold, so it is supplied on each call.
     */
    @Composable
    operator fun invoke(
        container: b_2,
        onTooltip: (FormStepAction) -> Unit,
    ) {
        val modifier = androidx.compose.foundation.b_2.d(
            J_2.f(Modifier, 0.0f, 1, null),
            z0_2.b.g(),
            null,
            2,
            null
        )
        // Read once: the measurer below is remembered without keys, so a later density change does
        // not rebuild it.
        val density = k0_2.e().current

        // Constraint layout state: measurer, scope, constraint set and the re-measure triggers
        val measurer = remember { z_2(density) }
        val scope = remember { l_2() }
        val remeasureRequested = remember { mutableStateOf(false) }
        val constraintSet = remember { p_2(scope) }
        // The content and the measure policy receive this same state object, which links what is
        // composed with how it is measured.
        val contentTracker = remember { mutableStateOf(Unit, o1_2.k()) }
        // Keyed on measurer and 257, so it is rebuilt only if the measurer instance changes. The
        // measurer's keyless remember stops that after the first composition.
        val measurePolicy = remember(measurer, 257) {
            MeasuredLayout(
                contentTracker,
                measurer,
                constraintSet,
                257,
                remeasureRequested
            )
        }
        // Gets the same remeasureRequested flag and constraintSet as measurePolicy, and is handed
        // to the content as onRemeasure.
        val onRemeasure = remember {
            RequestRemeasure(remeasureRequested, constraintSet)
        }

        A_2.a(
            o_2.d(
                modifier,
                false,
                remember(measurer) {
                    // Recreated only when measurer changes, like measurePolicy.
                    ApplyConstraints(measurer)
                },
                1,
                null
            ),
            ConstraintLayoutContent(
                contentTracker = contentTracker,
                memory = scope,
                onRemeasure = onRemeasure,
                showMissingProducts = showMissingProducts,
                selectedGroup = selectedGroup,
                showWrongAddress = showWrongAddress,
                deliveryOrderGroups = deliveryOrderGroups,
                showStorePopup = showStorePopup,
                pickupGroups = pickupGroups,
                isLoading = isLoading,
                isGoBackToCheckout = isGoBackToCheckout,
                isAddressUpdated = isAddressUpdated,
                isAnyMissingPromotion = isAnyMissingPromotion,
                state = uiState,
                onDeliveryModeSelected = onDeliveryModeSelected,
                onProceedToPayment = onProceed,
                onTooltip = onTooltip,
                onTimeSlotSelected = onDeliverySlotSelected,
                onDeliveryPopupDismiss = onDeliveryOptionSelected,
                onStorePopupDismiss = onPickupOptionSelected,
                onAddressClick = onAddressClick,
                modalVisibilityState = modalVisible,
                onErrorMessage = onErrorMessage,
                pendingGroup = pendingGroup,
                onRetry = onRetry
            ),
            measurePolicy
        )
    }
}
