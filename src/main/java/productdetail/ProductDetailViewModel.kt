package productdetail

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.ext.VariantType
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.ProductsRepository
import app.network.repository.WishlistRepository
import app.offers.ProductUseCase
import app.uimodel.MarketplaceSellerInfoUiModel
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository

/**
 * The product detail page: the product by code (its UI state, base product and breadcrumbs,
 * colour and size variants), its review summary and, for a marketplace product, its seller.
 */
class ProductDetailViewModel(
    application: Application,
    internal val productRepository: ProductsRepository,
    cartRepository: CartRepository,
    wishlistRepository: WishlistRepository,
    private val marketplaceRepository: MarketplaceRepository,
    notifyProductsRepository: NotifyProductsRepository,
    internal val reviewsRepository: PowerReviewsRepository,
) : BaseViewModel(application) {

    internal val uiState = MutableStateFlow(ProductDetailUiState())
    val productDetailUiState: StateFlow<ProductDetailUiState> = uiState.asStateFlow()
    internal val reviewsState = MutableStateFlow<ProductReviewsUiState?>(null)
    val variantsState = MutableStateFlow(ProductVariantsUIState())

    /** Products fetched on this page, by code (variants switch back and forth). */
    internal val productCache = HashMap<String, Product>()
    internal var baseProduct: Product? = null
    internal val recentlyViewed = RecentlyViewedProducts()
    internal val selverelHelper = SelverelHelper()
    internal val productUseCase = ProductUseCase(
        application, viewModelScope, cartRepository, wishlistRepository, marketplaceRepository, notifyProductsRepository
    )
    private var loadJob: Job? = null

    /** Shows the product with this code (a variant replaces the one shown). */
    fun loadProduct(productCode: String?) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            flow { ProductUiStateCollector(productCode, this@ProductDetailViewModel).collect(this) }
                .collect { ProductReviewsLoader(this@ProductDetailViewModel)(it) }
        }
    }

    /** Loads the seller of the product's best offer into the page. */
    internal fun handleMarketplaceProduct(product: Product) {
        val shopId = product.offersSummary?.bestOffer?.shopId ?: return
        marketplaceRepository.loadShopForProduct(product)
        viewModelScope.launch {
            val detail = marketplaceRepository.state.mapNotNull { state -> state.details.firstOrNull { it.id == shopId } }.first()
            uiState.update { it.copy(shopDetail = MarketplaceSellerInfoUiModel(detail)) }
        }
    }

    /** The products of a variant's codes, in that order; codes the shop doesn't know are left out. */
    @Suppress("UNUSED_PARAMETER")
    internal suspend fun loadVariants(codes: List<String>, type: VariantType): List<Product> =
        productRepository.fetchProducts(codes)

    /**
     * A pharmacy product's medical certifications come from a CMS component whose banners the
     * shop API's component model does not carry, so none are loaded here.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun loadPharmacyInfo(productCode: String) {}
}
