/*
 * Shows one cart list row as a super-deal card for a product, padded 16dp on start, top and end
 * and filling the width. Tapping the card reports a product code and quantity through
 * onProductAndQuantity.
 */
package app.cart

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.product.Product

internal class CartItemComposable(
    private val cartState: CartUiState,
    private val onProductAndQuantity: (productCode: String, quantity: String) -> Unit,
    private val product: Product,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        val superDealModifier =
            Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth()

        SuperDealComposable(
            product = product,
            modifier = superDealModifier,
        ) {
            // Code and quantity come from cartState.superDealProduct, not from product. Each
            // becomes an empty string when the super deal or its field is null.
            onProductAndQuantity(
                cartState.superDealProduct?.product?.code.orEmpty(),
                cartState.superDealProduct?.quantity.orEmpty(),
            )
        }
    }
}
