package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.offers.ProductMedicalInfo
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.ui.theme.KVColors
import app.ui.theme.KVFonts

/**
 * The cart controls of a product tile. While the product is not in the cart an add button asks
 * for the minimum order quantity; once it is, minus, the quantity and plus. A step up past the
 * maximum order quantity or the stock is not asked for but reported through [onQuantityWarning];
 * a step down below the minimum removes the product. An out-of-stock product gets no controls.
 * Without a cart ([enabled] false) the add button becomes a note on the shopping list
 * ([onAddNote]). A product with [medicalInfo] is added only after its medical sheet is read (its
 * links open through [onClickUrl]).
 */
@Composable
fun KVCartButtons(
    modifier: Modifier = Modifier,
    quantity: Int,
    maxQuantity: Int?,
    minQuantity: Int,
    stockLevel: Int?,
    medicalInfo: ProductMedicalInfo?,
    enabled: Boolean,
    buttonSize: Dp,
    horizontalPadding: Dp,
    showQuantity: Boolean,
    showAddButton: Boolean,
    isCompact: Boolean,
    hasLabel: Boolean,
    isOutOfStock: Boolean,
    cartProductType: CustomerType,
    onUpdateCart: (ActionEvent) -> Unit,
    onQuantityWarning: (OrderWarning) -> Unit,
    onAddNote: () -> Unit,
    onClickUrl: (String) -> Unit,
) {
    if (isOutOfStock) return
    var showMedicalSheet by remember { mutableStateOf(false) }
    val min = minQuantity.coerceAtLeast(1)
    // The stock bounds the quantity only where it is below the product's own maximum.
    val stockBound = stockLevel?.takeIf { maxQuantity == null || it < maxQuantity }
    val limit = stockBound ?: maxQuantity

    fun request(newQuantity: Int) {
        when {
            limit != null && newQuantity > limit -> onQuantityWarning(
                OrderWarning(limit, if (stockBound != null) OrderWarning.WarningType.STOCK_LIMIT else OrderWarning.WarningType.MAXIMALE)
            )
            newQuantity < min -> onUpdateCart(ActionEvent(quantity, if (newQuantity < quantity) 0 else min))
            else -> onUpdateCart(ActionEvent(quantity, newQuantity))
        }
    }

    Row(
        modifier = modifier.padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(if (isCompact) 4.dp else 8.dp),
    ) {
        when {
            !enabled -> if (showAddButton) {
                TextButton(text = stringResource(R.string.product_list_entry_add_note), onClick = onAddNote)
            }
            quantity <= 0 -> if (showAddButton) {
                IconButton(
                    onClick = { if (medicalInfo != null) showMedicalSheet = true else request(min) },
                    modifier = Modifier.size(buttonSize)
                ) {
                    Icon(painterResource(R.drawable.cart_quantity_plus), contentDescription = null, tint = Color.Unspecified)
                }
            }
            else -> {
                IconButton(onClick = { request(quantity - 1) }, modifier = Modifier.size(buttonSize)) {
                    Icon(painterResource(R.drawable.cart_quantity_minus), contentDescription = null, tint = Color.Unspecified)
                }
                if (showQuantity) {
                    Text(
                        text = quantity.toString(),
                        style = TextStyle(
                            color = KVColors.textPrimary,
                            fontSize = if (isCompact) 14.sp else 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = KVFonts.primary
                        )
                    )
                }
                val atLimit = limit != null && quantity >= limit
                IconButton(onClick = { request(quantity + 1) }, modifier = Modifier.size(buttonSize)) {
                    Icon(
                        painterResource(if (atLimit) R.drawable.cart_quantity_plus_disabled else R.drawable.cart_quantity_plus),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
    if (showMedicalSheet) {
        MedicalProductSheet(
            product = medicalInfo,
            onAddToCart = { request(min) },
            onClickUrl = onClickUrl,
            onDismiss = { showMedicalSheet = false }
        )
    }
}
