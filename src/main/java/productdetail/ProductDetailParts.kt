package productdetail

import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** One variant axis (colour or size) of the product shown: its name and whether there is a choice. */
data class VariantState(
    val baseName: String? = null,
    val name: String? = null,
    val code: String? = null,
    val hasMultipleVariants: Boolean = false,
) {
    /** A choice to offer: a named variant with others beside it. */
    fun isValid(): Boolean = hasMultipleVariants && !name.isNullOrBlank()
}

/** The products of each variant axis. */
data class ProductVariants(
    val colorVariantCodes: List<Product> = emptyList(),
    val sizeVariantCodes: List<Product> = emptyList(),
)

/** The review summary shown on the product page. */
data class ProductReviewsUiState(
    val code: String,
    val hasReviews: Boolean,
    val averageRating: Float,
    val reviewCount: Int,
    val recommendedRatio: Float,
    val ratingHistogram: List<Int>,
    val priceRatio: Float?,
    val easeOfUse: Float?,
)

/** Products viewed on this page, latest first, each once. */
internal class RecentlyViewedProducts {
    private val products = MutableStateFlow<List<Product>>(emptyList())
    val state: StateFlow<List<Product>> = products.asStateFlow()

    fun track(product: Product) {
        products.update { list -> listOf(product) + list.filter { it.code != product.code } }
    }
}

/** The try-on of the product page: it follows the product loaded last. */
internal class SelverelHelper {
    private val loaded = MutableStateFlow(0)
    val productsLoaded: StateFlow<Int> = loaded.asStateFlow()

    fun onProductLoaded() {
        loaded.update { it + 1 }
    }
}
