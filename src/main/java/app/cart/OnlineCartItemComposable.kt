/*
 * Renders one cart entry as a row that is swiped from end to start to delete it, wrapping the
 * shared offline item view. A remembered check flag, keyed on the product code and cart item
 * total, lets the swipe callback fire the delete only once until that key changes. The swipe state
 * also feeds a derived in-progress flag. The row reports its vertical offset, relative to its own
 * height, on each layout pass. Other interactions are forwarded from the item view to the caller's
 * callbacks, with the entry or a localized message attached.
 */
package app.cart

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.R
import app.cart.entry.CartOfflineItem
import theme.AppColors
import checkout.MissingOffersUiState
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * Where both states carry a value, the one from uiState wins; offlineState is read only when the
 * uiState value is null.
 */
@Composable
fun OnlineCartItemComposable(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    entry: OrderEntryUiModel,
    uiState: CartUiState,
    offlineState: MissingOffersUiState? = null,
    lazyListState: LazyListState,
    cartType: CartType,
    showBasePriceWithFullDiscount: Boolean = false,
    showLoyaltyPoints: Boolean = false,
    isSwipeEnabled: Boolean = true,
    isSelectable: Boolean = false,

    onDeleteOnlineEntry: (OrderEntryUiModel) -> Unit,
    onQuantitySelected: (OrderEntryUiModel, Int) -> Unit,
    onShowQuantityDialog: (String) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onMarketplaceInfoClick: () -> Unit,
    onAddToWishlist: () -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: (OrderEntryUiModel) -> Unit,
    onDismissPosition: (Float, String) -> Unit
) {

    // Reset whenever the entry or the cart's item total changes
    val checkState = remember(entry.productCode + (uiState.cartState?.totalItems ?: offlineState?.cartState?.totalItems)) {
        // The key is a string concatenation: product code "P1" with 3 items gives "P13", and if
        // both totals are null the text "null" is appended; any change creates a fresh false flag,
        // which re-arms swipe deletion.
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // Each proposed swipe target is vetted by handleSwipeDismiss, and the box settles as dismissed
    // only when that returns true.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = {
            handleSwipeDismiss(onDeleteOnlineEntry, entry, checkState, it)
        }
    )

    // derivedStateOf rereads the swipe state's snapshot values but only notifies readers when the
    // boolean flips, so the item is not recomposed on every intermediate drag change.
    val dismissInProgress = remember {
        derivedStateOf { isSwipeInProgress(dismissState) }
    }
    // Start-to-end dismissal is off, so with isSwipeEnabled false the row cannot be swiped at all.
    SwipeToDismissBox(
        state = dismissState,
        modifier = modifier,
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = isSwipeEnabled,
        backgroundContent = {
            val color by animateColorAsState(
                when (dismissState.dismissDirection) {
                    // Settled and start-to-end both fall to the plain background, so the
                    // destructive colour shows only while dragging toward the start.
                    SwipeToDismissBoxValue.EndToStart -> AppColors.Destructive
                    else -> AppColors.Background
                },
                label = ""
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(color)
                    .padding(end = 16.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                Icon(
                    imageVector = Icons.Outlined.Delete,
                    contentDescription = "Delete",
                    modifier = Modifier,
                    tint = Color.White
                )
            }
        },
    ) {

        // Both cart-type flags can be true at once, as with an OFFLINE cart whose cartState says
        // it is not offline. A null cartState makes isOnlineCartType depend on cartType alone.
        // Loyalty points that are missing or non-numeric, such as "12.5", become 0. The
        // missing-promotion message reuses onShowQuantityDialog.
        CartOfflineItem(
            modifier = Modifier
                .onGloballyPositioned {
                    val position = it.positionInRoot()
                    // For example, a 200 px row whose top sits at y = -50 in the root gives 0.25,
                    // the share scrolled above the root's top; a row at y = 300 gives -1.5. A zero
                    // height yields an infinite or NaN value, not an exception.
                    val elementYInViewportFraction = -position.y / it.size.height
                    onDismissPosition(elementYInViewportFraction, entry.productCode)
                }
                .clickableRippleEffect {
                    // Clicking a row with no product attached does nothing.
                    entry.orderEntry?.product?.let {
                        onProductClick(it)
                    }
                }
                .background(AppColors.Background)
                .fillMaxWidth(),
            enabled = enabled,
            entry = entry,
            loyaltyPoints = (uiState.user?.loyaltyInformation?.pointsBalance
                ?: offlineState?.user?.loyaltyInformation?.pointsBalance)?.toIntOrNull() ?: 0,
            isDismissInProgress = dismissInProgress.value,
            isScrollInProgress = lazyListState.isScrollInProgress,
            isOfflineCartType = cartType == CartType.OFFLINE || cartType == CartType.OFFLINE_MIXED,
            showLoyaltyPoints = showLoyaltyPoints,
            showBasePriceWithFullDiscount = showBasePriceWithFullDiscount,
            isOnlineCartType = cartType == CartType.ONLINE || !(uiState.cartState?.isOffline ?: true),
            isSelectable = isSelectable,
            onDeleteOnlineEntry = {
                onDeleteOnlineEntry(entry)
            },
            onShowQuantityDialog = {
                onShowQuantityDialog(context.getString(R.string.cart_max_quantity_message, entry.maxQuantity))
            },
            onMissingPromotionMessage = {
                onShowQuantityDialog(context.getString(R.string.cart_online_missing_promotion_warning))
            },
            onShowProductRemoveModal = {
                onShowProductRemoveModal(entry)
            },
            onQuantitySelected = onQuantitySelected,
            onCheck = {
                onCheck(it, entry)
            },
            onMarketplaceInfoClick = onMarketplaceInfoClick,
            onFastlaneInfoClick = onFastlaneInfoClick,
            onAddToWishlist = onAddToWishlist,
            onMissingPromotionClick = onMissingPromotionClick
        )
    }
}

private fun isChecked(state: State<Boolean>) = state.value

private fun setChecked(state: MutableState<Boolean>, checked: Boolean) {
    state.value = checked
}

/**
 * Used as confirmValueChange, so the Boolean decides whether the box may move to value. For
 * example, the first end-to-start swipe with the flag false deletes and is accepted, while a
 * repeat swipe before the key changes is rejected and the row snaps back.
 */
private fun handleSwipeDismiss(
    onDeleteOnlineEntry: (OrderEntryUiModel) -> Unit,
    entry: OrderEntryUiModel,
    checkState: MutableState<Boolean>,
    value: SwipeToDismissBoxValue
): Boolean {
    return if (value == SwipeToDismissBoxValue.EndToStart && !isChecked(checkState)) {
        // The flag is set before the delete callback, so any swipe confirmation reached during or
        // after that callback already sees it checked.
        setChecked(checkState, true)
        onDeleteOnlineEntry(entry)
        true // Indicate that the item should be dismissed
    } else {
        false // Only a first swipe from end to start deletes the entry
    }
}

/**
 * The target differs from the current value while a drag has passed the threshold or the settle
 * animation runs, and they match again once it settles.
 */
private fun isSwipeInProgress(dismissState: SwipeToDismissBoxState) =
    dismissState.targetValue != dismissState.currentValue
