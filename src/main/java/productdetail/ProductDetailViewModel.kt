package productdetail

import android.app.Application
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import app.analytics.events.GardetorItemClickEvent
import app.base.BaseViewModel
import app.cart.CartUseCase
import app.di.AppConfigKey
import app.ext.VariantType
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.ProductsRepository
import app.network.repository.WishlistRepository
import app.offers.ProductUseCase
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.productlist.ProductListId
import app.uimodel.CartState
import app.uimodel.MarketplaceSellerInfoUiModel
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorProduct
import gardetor.kv.GardetorUseCase
import kotlinx.coroutines.flow.Flow
import androidx.compose.runtime.toMutableStateList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository

/**
 * The product detail page: the product by code (its UI state, base product and breadcrumbs,
 * colour and size variants), its review summary and, for a marketplace product, its seller.
 */
class ProductDetailViewModel(
    application: Application,
    internal val productRepository: ProductsRepository,
    private val cartRepository: CartRepository,
    wishlistRepository: WishlistRepository,
    private val marketplaceRepository: MarketplaceRepository,
    private val notifyProductsRepository: NotifyProductsRepository,
    internal val reviewsRepository: PowerReviewsRepository,
    val gardetorUseCase: GardetorUseCase,
    private val cartUseCase: CartUseCase,
) : BaseViewModel(application) {

    internal val uiState = MutableStateFlow(ProductDetailUiState())
    val productDetailUiState: StateFlow<ProductDetailUiState> = uiState.asStateFlow()
    internal val reviewsState = MutableStateFlow<ProductReviewsUiState?>(null)
    val variantsState = MutableStateFlow(ProductVariantsUIState())

    /** The page's alerts (a quantity over the product's maximum). */
    val cartUiState: StateFlow<BaseUiState> = baseUiState.asStateFlow()
    val cartState: StateFlow<CartState> = cartRepository.state
    val cartBadgeNumber: StateFlow<Int> = cartRepository.state.map { it.cart?.totalUnitCount ?: 0 }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /** The bundles offered with the product, and the products an item of them can be swapped for. */
    val gardetorActions: Flow<List<GardetorBundle>> = gardetorUseCase.bundleState.map { it.bundleState.bundles.orEmpty() }
    val gardetorStockAlternatives: Flow<List<GardetorProduct>> = gardetorUseCase.alternatives.map { it.alternatives.orEmpty() }

    /** Tracks each time the page is shown with its product. */
    val viewTracker = ProductViewTracker { uiState.value.productUiState?.product }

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

    /** Sets the product's quantity in the cart; over its maximum, the page shows a warning. */
    fun updateCartQuantity(product: Product, event: ActionEvent) {
        productUseCase.updateCartQuantity(
            product,
            event.newQuantity,
            { maxQuantity ->
                baseUiState.update {
                    it.copy(alerts = (it.alerts + Alert.OrderWarningAlert(OrderWarning(maxQuantity, OrderWarning.WarningType.MAXIMALE))).toMutableStateList())
                }
            },
            {},
        )
    }

    /**
     * Asks to be told when the shown (out-of-stock) product is back; once the server holds the request the page shows
     * it, else it says the request failed.
     */
    fun notifyWhenBackInStock() {
        val code = uiState.value.productUiState?.product?.code ?: return
        viewModelScope.launch {
            if (!notifyProductsRepository.setProductInterest(code)) {
                val message = getApplication<Application>().getString(nl.brisavio.customer.R.string.notify_status_failed)
                uiState.update { it.copy(productUiState = it.productUiState?.copy(statusEvent = message)) }
            }
        }
    }

    /** Puts the product on the user's wishlist, or takes it off. */
    fun toggleWishlist(product: Product) {
        viewModelScope.launch { productUseCase.toggleWishlist(product, null, ProductListId.Default, false, null) }
    }

    /** Adds the picked items of the bundle, each in its quantity, to the cart. */
    fun addToCartBundle(bundle: GardetorBundle) {
        viewModelScope.launch {
            bundle.items.filter { it.isSelected }.forEach { item ->
                val code = item.product.code.ifEmpty { return@forEach }
                cartUseCase.addToCart(code, item.quantity.toString(), fromSuperdeal = false) {}
            }
        }
    }

    /** A bundle item came into view, at this position of its bundle. */
    fun trackGardetorImpressionEvent(item: GardetorItem, position: Int) {
        val product = gardetorUseCase.bundleState.value.products.find { it.code == item.product.code } ?: return
        AnalyticsTracker.track(GardetorItemClickEvent(product, position, ProductListId.Named(GARDETOR_LIST_NAME)))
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

    /** A pharmacy product's medical certifications: the banners of the CMS component the configuration names. */
    internal fun loadPharmacyInfo(productCode: String) {
        val componentId = KVUtils.getConfigString(getApplication(), AppConfigKey.MedicalInformationCertificationsComponentId).ifEmpty { return }
        viewModelScope.launch {
            val components = ConsumerApp.get().apiServices.componentController.getComponents(listOf(componentId), productCode = productCode).body?.component
            uiState.update { it.copy(medicalCertifications = components.orEmpty().filterIsInstance<GandalfNestedBannerComponent>()) }
        }
    }

    private companion object {
        const val GARDETOR_LIST_NAME = "gardetor"
    }
}
