/*
 * Renders the wishlist from WishListUiState and hands each user action back through callbacks,
 * keeping only the quantity warning as local state. A pull-to-refresh box holds either a loader,
 * an empty or signed-out message, or the list with its footer buttons; the add-to-cart toast sits
 * in the same box over them. A row's max-quantity warning highlights every row with that limit and
 * adds a message to the footer. The toast's cart link goes through onOpenCart, which receives the
 * activity's open action to run when it chooses.
 */
package app.wishlist.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.product.feature.OrderWarning
import app.ui.common.AppToolbar
import app.ui.common.KVButtonPrimary
import app.ui.common.KVButtonSecondary
import app.ui.common.KVToast
import app.ui.common.Loading
import app.ui.common.TextButton
import com.gartetra.asw.consumer2.network.model.product.Product
import nl.brisavio.customer.app.ui.main.MainTabActivity
import app.product.feature.ActionEvent
import theme.AppColors

/**
 * The wishlist: its products (each with its cart quantity; the heart removes it), all of them to
 * the cart at once or the list cleared, pull to refresh, and a toast with a link to the cart after
 * adding. Without a signed-in user or with no entries it shows why and a way back to the shop.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WishlistScreen(
    uiState: WishListUiState,
    toastState: Boolean,
    onOpenProduct: (Product) -> Unit,
    onRemoveFromWishlist: (Product, Int) -> Unit,
    onUpdateCartQuantity: (Product, ActionEvent) -> Unit,
    onAddWishlistToCart: () -> Unit,
    onClearWishlist: () -> Unit,
    onOpenShop: () -> Unit,
    onBack: () -> Unit,
    onOpenCart: (() -> Unit) -> Unit,
    onDismissToast: () -> Unit,
    onOpenUrl: (String) -> Unit,
    onRefresh: () -> Unit,
) {
    // Null when the host is not a MainTabActivity; the toast's cart link then only hides the toast.
    val homeActivity = LocalContext.current as? MainTabActivity
    // Set by any row's onQuantityWarning and not cleared in this file, so the last warning stays
    // while the screen is composed; a configuration change resets it to null.
    var warning by remember { mutableStateOf<OrderWarning?>(null) }

    Scaffold(
        containerColor = AppColors.background(),
        topBar = {
            AppToolbar(title = stringResource(R.string.whish_list), showIcon = false, onBackClick = onBack)
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading,
            onRefresh = onRefresh,
            modifier = Modifier.padding(padding).fillMaxSize()
        ) {
            // Branch order matters: the first matching case wins.
            when {
                // The loader replaces content only while there are no items yet; a refresh with
                // items keeps the list and shows the pull indicator instead.
                uiState.isLoading && uiState.items.isEmpty() -> Loading(Modifier.fillMaxSize())
                // Signed-out wins over empty: with isAvailable false the signed-out text shows
                // even when items exist.
                !uiState.isAvailable || uiState.items.isEmpty() -> WishlistEmpty(
                    text = stringResource(if (uiState.isAvailable) R.string.wishlist_empty else R.string.wishlist_signed_out),
                    onOpenShop = onOpenShop
                )
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The error is a leading list row, so it scrolls with the entries rather than
                    // replacing them.
                    uiState.error?.let { error ->
                        item { Text(error, color = AppColors.error, modifier = Modifier.padding(16.dp)) }
                    }
                    // Keys by product code, or the item's hash when the code is null; lazy keys
                    // must be unique, so each code may appear once in items.
                    itemsIndexed(uiState.items, key = { _, item -> item.productUiState.product.code ?: item.hashCode() }) { index, item ->
                        val product = item.productUiState.product
                        // A warning of 6 highlights each row whose cartMaxOrderQuantity is 6; the
                        // index given to removal is the row's position in items at composition
                        // time.
                        WishlistEntryComposable(
                            productUiState = item.productUiState,
                            isHighlighted = warning != null && item.productUiState.cartMaxOrderQuantity == warning?.quantity,
                            onOpen = { onOpenProduct(product) },
                            onUpdateCart = { onUpdateCartQuantity(product, it) },
                            onRemoveFavorite = { onRemoveFromWishlist(product, index) },
                            onQuantityWarning = { warning = it },
                            onFastlaneInfoClick = {},
                            onAddNote = {},
                            onClickUrl = onOpenUrl
                        )
                    }
                    // The footer is the last lazy item, so it scrolls below the rows instead of
                    // staying fixed.
                    item {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            warning?.let {
                                // The quantity both selects the plural form and fills the
                                // placeholder, e.g. 6 picks the form for 6 and prints 6.
                                Text(pluralStringResource(R.plurals.wishlist_max_quantity, it.quantity, it.quantity), color = AppColors.error)
                            }
                            // Both footer buttons are disabled whenever isLoading is true,
                            // including during a pull-to-refresh.
                            KVButtonPrimary(
                                text = stringResource(R.string.wishlist_add_all_to_cart),
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !uiState.isLoading,
                                onClick = onAddWishlistToCart
                            )
                            KVButtonSecondary(
                                text = stringResource(R.string.wishlist_clear),
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !uiState.isLoading,
                                onClick = onClearWishlist
                            )
                        }
                    }
                }
            }
            // Declared after the content in the same box, so it is drawn over it; visibility comes
            // only from toastState.
            KVToast(visible = toastState, onDismiss = onDismissToast) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f) gives the text the remaining width and keeps the cart link at the
                    // row's end.
                    Text(stringResource(R.string.wishlist_added_to_cart), modifier = Modifier.weight(1f))
                    // Without a MainTabActivity host the passed action does nothing, so only what
                    // onOpenCart itself does happens.
                    TextButton(
                        text = stringResource(R.string.wishlist_open_cart),
                        onClick = { onOpenCart { homeActivity?.openCart() } }
                    )
                }
            }
        }
    }
}

/**
 * Centres its children vertically across the whole refresh area with 16dp between them.
 */
@Composable
private fun WishlistEmpty(text: String, onOpenShop: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Full width, above the message, showing what WishlistScreenSingletons.lambda1 draws for
        // the same text.
        Box(Modifier.fillMaxWidth()) { WishlistScreenSingletons.lambda1(text) }
        Text(text, textAlign = TextAlign.Center)
        // Only the shop button acts here; the signed-out case offers no sign-in of its own.
        KVButtonPrimary(text = stringResource(R.string.wishlist_open_shop), onClick = onOpenShop)
    }
}
