/*
 * Lays out the entry as a row: an optional tick box, a weighted column with the name, price,
 * missed offer and seller button, then the heart and the quantity selector; a divider follows
 * unless this is the last item. It holds no state of its own: every tap goes to a callback and
 * every shown value comes from [entry], so the caller must update the model for a change to
 * appear.
 */
package app.cart

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KVStandardPriceComposable
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import cart.EntryQuantitySelectorComposable
import com.gartetra.asw.consumer2.network.model.product.Product
import nl.brisavio.customer.R
import theme.AppColors

/**
 * One online cart entry: a tick box in a mixed cart, the product's name (opens the product) and
 * price, its missed promotion and the marketplace seller's info, a heart that puts it on the
 * wishlist, and its quantity with − and + (a removal below one) unless the list is read-only.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun ProductCartItem(
    entry: OrderEntryUiModel,
    isSelectable: Boolean,
    isReadonly: Boolean,
    showStoreCartPrice: Boolean,
    onDeleteOrderEntry: () -> Unit,
    onUpdateEntryAmount: (OrderEntryUiModel, Int) -> Unit,
    onShowQuantityDialog: (String) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    canShowInfoButton: Boolean,
    isAddToCartEnabled: Boolean,
    hasOfflineCart: Boolean,
    onDeliveryInformation: () -> Unit,
    onMarketplaceInfoClick: () -> Unit,
    onAddToWishlist: () -> Unit,
    previousItem: OrderEntryUiModel?,
    isLastIteration: Boolean,
    onMissingPromotionClick: () -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: () -> Unit,
    searchTerm: String?,
    updateSearchTerm: (String) -> Unit,
    showSuperDeal: Boolean,
    lazyListState: LazyListState,
    isFastlane: Boolean,
    shouldRefreshCart: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isSelectable) {
            // The box shows entry.isEntrySelected rather than a local flag, so it flips only once
            // the caller updates the model after onCheck.
            Checkbox(checked = entry.isEntrySelected, onCheckedChange = { onCheck(it, entry) })
        }
        // Weight 1 gives this column whatever the tick box, heart and 144 dp selector leave, so
        // long names shrink it rather than the controls.
        Column(modifier = Modifier.weight(1f)) {
            // The tap does nothing when the entry has no underlying product; the name stops at two
            // lines with an ellipsis.
            Text(
                text = entry.productName,
                modifier = Modifier.clickable { entry.entry?.product?.let(onProductClick) },
                fontSize = 15.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            KVStandardPriceComposable(price = entry.priceText, fontSize = 17.sp)
            // Only the first missed offer's title is shown; a null or empty list, or a null title,
            // adds no line.
            entry.missedOfferMessages?.firstOrNull()?.title?.let { missed ->
                Text(text = missed, modifier = Modifier.clickable(onClick = onMissingPromotionClick), fontSize = 13.sp, color = AppColors.primary)
            }
            if (canShowInfoButton) {
                TextButton(onClick = onMarketplaceInfoClick) { Text(stringResource(R.string.cart_seller_info)) }
            }
        }
        // The heart is shown even when the list is read-only.
        IconButton(onClick = onAddToWishlist) {
            Icon(painter = painterResource(R.drawable.wishlist_heart_outline), contentDescription = "wishlist")
        }
        if (!isReadonly) {
            // Resolved here because stringResource can only run during composition, not inside the
            // click callback; a maxOrderQuantity of 5 puts 5 into the message.
            val maxQuantityMessage = stringResource(R.string.cart_max_quantity_message, entry.maxOrderQuantity)
            // Each quantity change reports the entry with its new quantity, and a breach of the
            // maximum hands the message above to onShowQuantityDialog.
            EntryQuantitySelectorComposable(
                modifier = Modifier.width(144.dp),
                entry = entry,
                maxQuantity = entry.maxOrderQuantity,
                onQuantityChange = { quantity -> onUpdateEntryAmount(entry, quantity) },
                onUserInteraction = {},
                onRemoveProduct = onDeleteOrderEntry,
                canIncrease = true,
                onShowProductRemoveModal = onShowProductRemoveModal,
                onMaxQuantityConstraintViolated = { onShowQuantityDialog(maxQuantityMessage) },
                onPointsConstraintViolated = {},
            )
        }
    }
    if (!isLastIteration) {
        Divider(thickness = 1.dp, color = AppColors.divider())
    }
}
