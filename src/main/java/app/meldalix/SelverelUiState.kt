/*
 * Holds the Selverel screen state as an immutable value. Every copy re-derives currentProduct from
 * currentProductCode and selverelProducts when it is built.
 */
package app.meldalix

import com.gartetra.asw.consumer2.network.model.selverel.SelveRelProduct
import nl.brisavio.customer.app.model.selverel.SelveRelMediaComponent

data class SelverelUiState(
    val isLoading: Boolean = false,
    val currentProductCode: String? = null,
    val selverelProducts: List<SelveRelProduct> = emptyList(),
    val models: List<SelveRelMediaComponent> = emptyList(),
) {

    /**
     * This is null when the code is null or no product has that code. When codes repeat, the first
     * match in list order wins.
     */
    val currentProduct: SelveRelProduct? =
        currentProductCode?.let { code -> selverelProducts.firstOrNull { it.code == code } }

    private val currentIndex = selverelProducts.indexOf(currentProduct)
}
