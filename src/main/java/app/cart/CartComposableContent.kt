/*
 * Chooses what the cart screen's body shows from CartUiState. One Box, padded by innerPadding,
 * holds either the empty-cart view or CartListComposable, then the restore button and the loading
 * spinner when needed. Box draws later children on top, so the spinner lies over the others. Most
 * callbacks pass straight into CartListComposable, so the list reports its rows' taps to the
 * screen through them.
 */
package app.cart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.offers.ProductUiState
import app.ui.common.PrimaryButton
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * The cart screen's body below its top bar: the empty cart, or the list of [cartType] with the
 * summary; the restore button while an entry just removed can be put back, and the loading wheel.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun CartComposableContent(
    modifier: Modifier,
    cartType: CartType,
    uiState: CartUiState,
    productList: List<ProductUiState>?,
    wishListUiState: WishListUiState,
    isScrolledToTop: Boolean,
    innerPadding: PaddingValues,
    listState: LazyListState,
    onDeleteOfflineEntry: (CartAction) -> Unit,
    onDeleteOnlineEntry: (OrderEntryUiModel, Int) -> Unit,
    onQuantitySelected: (OrderEntryUiModel, Int, Int) -> Unit,
    onRestoreEntry: () -> Unit,
    onShowMessage: (String) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onMarketplaceInfoClick: (OrderEntryUiModel) -> Unit,
    onAddToWishlist: (OrderEntryUiModel) -> Unit,
    onAddSuperDealProductToCart: (String, String) -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onGoToCheckout: () -> Unit,
    onOpenSearch: () -> Unit,
    onSearchByScan: () -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: (OrderEntryUiModel, Int) -> Unit,
    onSearch: (String) -> Unit,
) {
    Box(modifier = modifier.fillMaxSize().padding(innerPadding)) {
        // The cart counts as empty only when both the online entries and the offline shopping-list
        // entries are null or empty. A null cartState makes both checks true.
        if (uiState.cartState?.entries.isNullOrEmpty() && uiState.cartState?.offlineEntries.isNullOrEmpty()) {
            // While loading, or before any cart state has arrived (cartState null), the box stays
            // blank apart from the spinner, so no empty-cart view shows before data is in.
            if (!uiState.isLoading && uiState.cartState != null) {
                EmptyCartComposable(modifier = Modifier.align(Alignment.Center), cartType = cartType)
            }
        } else {
            // onShowMessage is passed to the list as its quantity dialog callback.
            CartListComposable(
                modifier = Modifier.fillMaxSize(),
                lazyListState = listState,
                uiState = uiState,
                wishListUiState = wishListUiState,
                cartType = cartType,
                onDeleteOfflineEntry = onDeleteOfflineEntry,
                onDeleteOnlineEntry = onDeleteOnlineEntry,
                onQuantitySelected = onQuantitySelected,
                onShowQuantityDialog = onShowMessage,
                onCheck = onCheck,
                onMarketplaceInfoClick = onMarketplaceInfoClick,
                onAddToWishlist = onAddToWishlist,
                onAddSuperDealProductToCart = onAddSuperDealProductToCart,
                onMissingPromotionClick = onMissingPromotionClick,
                onGoToCheckout = onGoToCheckout,
                onFastlaneInfoClick = onFastlaneInfoClick,
                onProductClick = onProductClick,
                onShowProductRemoveModal = onShowProductRemoveModal,
                onSearch = onSearch,
            )
        }
        // The entry just removed can be put back while the restore popup shows.
        if (uiState.showRestorePopup) {
            // The button is aligned to the bottom centre over the list, with 16dp padding; tapping
            // it calls onRestoreEntry.
            PrimaryButton(stringResource(2131952208), TextStyle(color = Color.White), Modifier.align(Alignment.BottomCenter).padding(16.dp), onClick = onRestoreEntry)
        }
        if (uiState.isLoading) {
            // Because it is drawn last, the spinner sits above the list and the restore button
            // while isLoading, and both stay visible beneath it.
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
