/*
 * Draws one product row straight from a ProductUiState, holding no state of its own, so every
 * change reaches the caller as a callback and the row redraws only when a new state comes back.
 * Tapping the row opens the product, and the buttons inside it take their own taps. Cart changes
 * go out as an ActionEvent from the shown quantity to the asked one. Before a step up is asked
 * for, the plus button checks it against the state's cart maximum.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ext.formatValueOrNull
import app.ext.getImageUrl
import app.offers.ProductUiState
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.ui.theme.KVColors
import app.ui.theme.KVFonts
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.ImageFormat

/**
 * One product as a row of a product list (the wishlist): image, name, price, a favourite button
 * that removes it, and the quantity in the cart with minus and plus. A quantity over the cart's
 * maximum is reported through [onQuantityWarning] instead of being asked for. A row carries no
 * links, so [onClickUrl] is not called.
 */
@Composable
fun drawProductListEntry(
    modifier: Modifier = Modifier,
    productUiState: ProductUiState,
    isHighlighted: Boolean,
    onOpen: () -> Unit,
    onUpdateCart: (ActionEvent) -> Unit,
    onRemoveFavorite: () -> Unit,
    onQuantityWarning: (OrderWarning) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onAddNote: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onClickUrl: (String) -> Unit
) {
    val product = productUiState.product
    val quantity = productUiState.quantity
    // The whole row opens the product. Because the favourite, note and quantity buttons sit inside
    // it, a tap on one of them goes to that button's own handler rather than to onOpen.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableRippleEffect { onOpen() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        KvAsyncImage(
            url = product.getImageUrl(ImageFormat.PRODUCT),
            modifier = Modifier.size(96.dp),
            contentScale = ContentScale.Fit
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The name turns the accent colour when the row is highlighted, and it is cut with an
            // ellipsis after three lines.
            Text(
                text = product.name.orEmpty(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = TextStyle(
                    color = if (isHighlighted) KVColors.accent else KVColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = KVFonts.primary,
                    lineHeight = 18.sp
                )
            )
            // When formatValueOrNull gives no text, the price line is left out and the rows below
            // it move up.
            product.price.formatValueOrNull()?.let { price ->
                Text(
                    text = price,
                    style = TextStyle(color = KVColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = KVFonts.primary)
                )
            }
            // The label is shown whenever the state carries one, whether or not isOutOfStock is
            // set.
            productUiState.outOfStockLabel?.let { label ->
                Text(text = label, style = TextStyle(color = KVColors.accent, fontSize = 14.sp, fontFamily = KVFonts.primary))
            }
            if (product.fastlane == true) {
                TextButton(text = stringResource(R.string.product_list_entry_fastlane), onClick = onFastlaneInfoClick)
            }
            // The note button depends only on isOfflineNoteEnabled, so a row can show it alongside
            // the quantity controls.
            if (productUiState.isOfflineNoteEnabled) {
                TextButton(text = stringResource(R.string.product_list_entry_add_note), onClick = onAddNote)
            }
            // An out-of-stock product gets no minus, quantity or plus at all.
            if (!productUiState.isOutOfStock) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Minus is disabled at 0, so it never asks for less than 0. Unlike
                    // KVCartButtons, no minimum order quantity applies here: from 1 it asks for 1
                    // to 0.
                    IconButton(
                        onClick = { onUpdateCart(ActionEvent(quantity, quantity - 1)) },
                        enabled = quantity > 0
                    ) {
                        Icon(painterResource(R.drawable.cart_quantity_minus), contentDescription = null, tint = Color.Unspecified)
                    }
                    Text(text = quantity.toString(), style = TextStyle(color = KVColors.textPrimary, fontSize = 16.sp, fontFamily = KVFonts.primary))
                    // The next step is checked against cartMaxOrderQuantity alone, not against
                    // stock. With a maximum of 5, a quantity of 5 gives 6 > 5 and sends a warning
                    // carrying 5, while a quantity of 4 asks for 4 to 5. With no maximum, a
                    // warning is never sent.
                    IconButton(onClick = {
                        val max = productUiState.cartMaxOrderQuantity
                        if (max != null && quantity + 1 > max) {
                            onQuantityWarning(OrderWarning(max, OrderWarning.WarningType.MAXIMALE))
                        } else {
                            onUpdateCart(ActionEvent(quantity, quantity + 1))
                        }
                    }) {
                        Icon(painterResource(R.drawable.cart_quantity_plus), contentDescription = null, tint = Color.Unspecified)
                    }
                }
            }
        }
        // Removal goes straight to the caller, with no confirmation asked in this row.
        IconButton(onClick = onRemoveFavorite, modifier = Modifier.size(24.dp)) {
            Icon(painterResource(R.drawable.ic_heart), contentDescription = null, tint = KVColors.accent)
        }
    }
}
