/*
 * Runs a product list screen of one kind (promotion, brand, category, search or purchased
 * products) chosen from plpParams. The init block fills the header state and pushes matching
 * search params into the products repository through updateSearchParams. Paged products come from
 * a Pager over that repository, and long-lived coroutines copy the repository's flows (results,
 * filter count, totals, promo web view URL) into separate state flows for the header, category
 * carousel, sorting bar and promo web view. User actions such as sorting, filters and brand or
 * promo toggles rewrite the query string held in the repository's params. lastSearchParams records
 * the list's opening params so restoreInitialFilters can hand them back to the breadcrumb tracker.
 */
package app.ui.plp

import analytics.AnalyticsTracker
import analytics.events.SortingChangedEvent
import android.app.Application
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.base.BaseViewModel
import app.config.isMultiplePromosEnabled
import app.di.AppConfigKey
import app.productlist.ProductListId
import logging.AppLogger
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.ProductsRepository
import app.network.repository.SearchParams
import app.network.repository.WishlistRepository
import app.offers.ProductUiState
import app.offers.ProductUseCase
import app.product.feature.CategoryItem
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.productlist.actions.ItemRowCount
import app.ui.breadcrumb.BreadcrumbTracker
import app.ui.theme.DefaultNavBarColor
import app.ui.theme.PromotionNavBarColor
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.Value
import com.gartetra.asw.consumer2.network.network.controller.ComponentController
import com.gartetra.asw.consumer2.network.network.controller.ConfigurationsController
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import criteo.CriteoUseCase
import datasource.LocalStorage
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.model.ProductListSorting
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import prefs.CartSharedPreferences
import state.ProductListState
import tracking.AnalyticsHelper

/**
 * View model of the product list page (PLP).
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ProductListViewModel(
    application: Application,
    internal val plpParams: ProductListParams,
    internal val productsRepository: ProductsRepository,
    private val wishlistRepository: WishlistRepository,
    private val cartRepository: CartRepository,
    private val notifyProductsRepository: NotifyProductsRepository,
    private val marketplaceRepository: MarketplaceRepository,
    private val storage: LocalStorage,
    cartPrefs: CartSharedPreferences,
    internal val criteoUseCase: CriteoUseCase,
    private val connectivityHandler: NetworkConnectivityMonitor,
    private val cartSharedPreferences: CartSharedPreferences
) : BaseViewModel(application) {
    private val application = application
    private val cartPrefs = cartPrefs

    /**
     * Header fields: toggleVisualization flips the column count, totalResults supplies
     * productsCount, and the set functions supply title, promoCode or searchedText.
     */
    data class ProductListHeaderUiState(
        val currentVisualization: ItemRowCount = ItemRowCount.DOUBLE,
        val plpType: PLPType? = null,
        val navBarColor: Color? = null,
        val isModal: Boolean = false,
        val productsCount: Int = 0,
        val title: String? = null,
        val subtitle: String? = null,
        val showMedGuide: Boolean = false,
        val showLottieLoading: Boolean = false,
        val promoCode: String? = null,
        val promoDetails: PromoDetails? = null,
        val searchedText: String? = null,
        val showSearchBar: Boolean = false,
        val brandImageUrl: String? = null,
        val isRedirect: Boolean = false
    )

    /**
     * The carousel shows the category and subcategories that setCategory loads, plus the brand
     * facet values the init collector pulls from each search result.
     */
    data class ProductListCategoriesCarouselUiState(
        val category: CategoryItem? = null,
        val subcategories: ImmutableList<CategoryItem> = persistentListOf(),
        val facetSubcategories: ImmutableList<Value> = persistentListOf()
    )

    /**
     * filtersCount comes from the repository's applied filter count, and setSorting keeps
     * isDefaultSorting true only for MOST_RELEVANT.
     */
    data class ProductListActionsUiState(
        val filtersCount: Int = 0,
        val currentSorting: ProductListSorting = ProductListSorting.MOST_RELEVANT,
        val isDefaultSorting: Boolean = true,
        val sortingOptionsList: List<ProductListSorting> = listOf(
            ProductListSorting.MOST_RELEVANT,
            ProductListSorting.PRICE_ASCENDING,
            ProductListSorting.PRICE_DESCENDING,
            ProductListSorting.TITLE_ASCENDING,
            ProductListSorting.TITLE_DESCENDING,
            ProductListSorting.RATING
        )
    )

    /**
     * Built by headerFlow from the stored shopping note; isChecked is true whenever the note holds
     * any non-blank text.
     */
    data class SearchOfflineNoteState(
        val text: String? = null,
        val isChecked: Boolean = false
    )

    data class PromoDetails(
        val description: String?,
        val dueDate: String?
    )

    /**
     * enableMultiplePromos starts false until the configuration read in init returns, and
     * webViewUrl is non-null while a promo web view is to be shown.
     */
    data class ProductListUiState(
        val enableMultiplePromos: Boolean = false,
        val webViewUrl: String? = null
    )

    /** What the promo web view reports; [PROMO_WEB_VIEW_CLOSE] closes it. */
    data class PromoWebViewEvent(val action: String)

    private val componentController: ComponentController = ConsumerApp.get().apiServices.componentController
    /**
     * Resolved on first use, which is the IO coroutine started in init that reads the
     * multiple-promos flag.
     */
    private val configurationsController: ConfigurationsController by lazy {
        ConsumerApp.get().apiServices.configurationsController
    }
    /** The screen's alerts (an order warning when a quantity is capped), read by the fragment. */
    val uiState: StateFlow<BaseViewModel.BaseUiState> = baseUiState.asStateFlow()
    /**
     * Written by the promo URL collector, the multiple-promos check and dismissWebView; all other
     * holders see it only through promoWebViewFlow.
     */
    private val promoWebViewState = MutableStateFlow(ProductListUiState())
    val promoWebViewFlow: StateFlow<ProductListUiState> = promoWebViewState.asStateFlow()
    internal val headerState = MutableStateFlow(ProductListHeaderUiState())
    val headerStateFlow: StateFlow<ProductListHeaderUiState> = headerState.asStateFlow()
    /** The rows' layout and tracking, and the searched terms the cart tracking receives. */
    val productListStateFlow: StateFlow<ProductListState> = headerState.map { header ->
        ProductListState(
            listId = header.searchedText,
            gridLayout = header.currentVisualization,
            itemListId = with(AnalyticsHelper) { header.plpType.itemListIdOf() }
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ProductListState())
    /**
     * Updated from two sources: setCategory fills category and subcategories, and the search
     * result collector fills facetSubcategories, each through copy so neither overwrites the
     * other.
     */
    internal val categoriesState = MutableStateFlow(ProductListCategoriesCarouselUiState())
    val categoriesStateFlow: StateFlow<ProductListCategoriesCarouselUiState> = categoriesState.asStateFlow()
    internal val sortingState = MutableStateFlow(ProductListActionsUiState())
    val sortingStateFlow: StateFlow<ProductListActionsUiState> = sortingState.asStateFlow()
    /**
     * Passed through from storage unchanged; saveRecentTerms and deleteRecentTerms change it
     * indirectly.
     */
    val recentTermsFlow: Flow<Set<String>?> = storage.recentSearchTermsState
    /**
     * Starts as a plain active Job so the first cancel in updateCart has something harmless to
     * cancel; afterwards it holds the latest cart refresh.
     */
    private var searchJob: Job = Job()
    /**
     * Holds the text from setNoteText until toggleOfflineNoteState adds it to the shopping note or
     * removes it.
     */
    private val promoTextState = MutableStateFlow<String?>(null)
    /**
     * mapLatest re-emits on each note change, e.g. a note of "eggs" gives text "eggs" and
     * isChecked true, while null or "  " gives isChecked false.
     */
    val headerFlow: Flow<SearchOfflineNoteState> = cartPrefs.shoppingNote().mapLatest { note ->
        SearchOfflineNoteState(text = note, isChecked = !note.isNullOrBlank())
    }
    /**
     * Shared by the paged list, updateCart and toggleWishlist, so cart and wishlist changes go
     * through the same instance that builds the paged UI states.
     */
    private val cartInteractor = ProductUseCase(
        getApplication(),
        viewModelScope,
        cartRepository,
        wishlistRepository,
        marketplaceRepository,
        notifyProductsRepository
    )

    /** Paged products of this list, mapped to their UI states. */
    val paginatedProductsFlow: Flow<PagingData<ProductUiState>> = cartInteractor.createUiStatePagingDataFlow(
        Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
            initialKey = 0,
            pagingSourceFactory = {
                productsRepository.productsPagingSource(
                    plpType = plpParams.plpType,
                    categoryCode = plpParams.category?.categoryCode ?: "",
                    onParamsLoaded = { params ->
                        if (lastSearchParams == null) lastSearchParams = params
                    }
                )
            }
        ).flow.cachedIn(viewModelScope)
    )
    /**
     * Built from the list type so the filter selection it tracks matches this screen; applyFilters
     * and restoreInitialFilters read from it and write to it.
     */
    val breadcrumbTracker = BreadcrumbTracker(viewModelScope, plpParams.plpType)
    /** The list's filters and the filter sheet's selection, applied by [applyFilters]. */
    val filterManager = filters.FilterManager(viewModelScope, productsRepository, breadcrumbTracker, plpParams.plpType)

    // Params the list was first opened with
    internal var lastSearchParams: SearchParams? = null
    /**
     * Kept from the navigation hierarchy handed to setCategory; an empty list when the category
     * has none.
     */
    private var subcategories: List<NavigationCategoryHierarchy> = emptyList()
    /**
     * A second ProductUseCase that only turns the promotion products loaded by setPromoCode into
     * UI states for productsFlow.
     */
    private val promoProductsUseCase = ProductUseCase(
        getApplication(),
        viewModelScope,
        cartRepository,
        wishlistRepository,
        marketplaceRepository,
        notifyProductsRepository
    )
    private val searchResultsState = MutableStateFlow(emptyList<Product>())
    /**
     * flatMapLatest drops the UI state flow of the previous product list as soon as setPromoCode
     * stores a new non-empty one.
     */
    val productsFlow: Flow<List<ProductUiState>> = searchResultsState.flatMapLatest { products ->
        promoProductsUseCase.createMultipleUiStateFlow(products, false)
    }

    /**
     * Kotlin runs initializers and init blocks in source order, so this block sits below every
     * property it touches, such as lastSearchParams and breadcrumbTracker, which are already
     * initialized when the set functions run.
     */
    init {
        AppLogger.log("init PLP $plpParams")
        val type = plpParams.plpType
        headerState.update {
            // A search opened with its search bar starts in the single column layout; every other
            // list starts with two columns.
            val showSearchBar = type == PLPType.SEARCH && plpParams.showSearchBar
            it.copy(
                currentVisualization = if (showSearchBar) ItemRowCount.SINGLE else ItemRowCount.DOUBLE,
                plpType = type,
                navBarColor = if (type == PLPType.PROMOTION) PromotionNavBarColor else DefaultNavBarColor,
                isModal = plpParams.isModal,
                showLottieLoading = type.isPurchasedProduct,
                showSearchBar = showSearchBar
            )
        }
        when (type) {
            PLPType.PROMOTION -> {
                // The header has no promo code yet at this point, so setPromoCode runs with the
                // code and query from plpParams.
                val promoCode = headerStateFlow.value.promoCode
                if (promoCode.isNullOrBlank()) {
                    setPromoCode(plpParams.promoCode, plpParams.query)
                }
            }
            PLPType.BRAND -> {
                // When a brand facet code is configured it is preselected in the breadcrumb
                // tracker before setBrand loads the brand.
                val facetCode = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.PLPMasterBrandNameFacetCode.name) as String?
                if (!facetCode.isNullOrBlank()) {
                    breadcrumbTracker.preselectFacet(facetCode)
                }
                plpParams.brandCode?.let { setBrand(it) }
            }
            PLPType.CATEGORY -> {
                if (categoriesStateFlow.value.category == null) {
                    setCategory(plpParams.category, plpParams.query)
                }
            }
            PLPType.SEARCH -> setSearchTerm(plpParams.searchTerm, plpParams.query)
            PLPType.PURCHASED_PRODUCTS -> setPurchasedProducts(false)
            PLPType.PURCHASED_PRODUCTS_IN_OFFER -> setPurchasedProducts(true)
        }
        // Read once here and captured by the result collector below to leave these facets out of
        // the carousel's brand values.
        @Suppress("UNCHECKED_CAST")
        val hiddenFacets = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.HiddenFacets.name) as List<String>?
            viewModelScope.launch {
                // Refreshes only when the current state reads "CONNECTED"; the result collection
                // that follows starts only after these calls return.
                if (connectivityHandler.connectivityState.value.connectionState == "CONNECTED") {
                    wishlistRepository.refreshWishlist()
                    cartRepository.refreshCart()
                    notifyProductsRepository.startRefreshing()
                }
                // collectLatest never completes, so each repository flow below gets its own
                // launch; otherwise the later collectors would never start.
                productsRepository.searchResult.collectLatest { result ->
                    categoriesState.update { state ->
                        state.copy(facetSubcategories = result.brandFacetValues(type, hiddenFacets).toImmutableList())
                    }
                }
            }
            viewModelScope.launch {
                productsRepository.appliedFiltersCount.distinctUntilChanged().collectLatest { count ->
                    sortingState.update { it.copy(filtersCount = count) }
                }
            }
            viewModelScope.launch {
                productsRepository.searchResult.collectLatest { result ->
                    criteoUseCase.trackProductList(plpParams, result)
                }
            }
            viewModelScope.launch {
                productsRepository.totalResults.collectLatest { total ->
                    headerState.update { it.copy(productsCount = total) }
                }
            }
            viewModelScope.launch {
                productsRepository.promoWebViewUrl.collectLatest { url ->
                    setWebViewUrl(url)
                }
            }
            // A null answer from the configuration counts as disabled.
            viewModelScope.launch(Dispatchers.IO) {
                val enabled = configurationsController.isMultiplePromosEnabled()
                promoWebViewState.update { it.copy(enableMultiplePromos = enabled ?: false) }
            }
            viewModelScope.launch {
                // Refreshes the cart on each emitted state that reads "CONNECTED", so the cart is
                // reloaded after connectivity returns.
                connectivityHandler.connectivityState.collect { state ->
                    if (state.connectionState == "CONNECTED") {
                        cartRepository.refreshCart()
                    }
                }
            }
    }

    /**
     * Switches the list between the single and the double column layout.
     */
    fun toggleVisualization() {
        headerState.update {
            it.copy(
                currentVisualization = when (it.currentVisualization) {
                    ItemRowCount.SINGLE -> ItemRowCount.DOUBLE
                    ItemRowCount.DOUBLE -> ItemRowCount.SINGLE
                }
            )
        }
    }

    /**
     * Called for every URL the repository emits; a null URL hides the promo web view.
     */
    private fun setWebViewUrl(webViewUrl: String?) {
        promoWebViewState.update { it.copy(webViewUrl = webViewUrl) }
    }

    /**
     * Closes the promo web view.
     */
    fun dismissWebView() {
        promoWebViewState.update { it.copy(webViewUrl = null) }
    }

    /**
     * Handles what the promo web view reports: closing it dismisses it.
     */
    fun handlePromoWebViewAction(action: String) {
        // Any other action string is ignored.
        if (action == PROMO_WEB_VIEW_CLOSE) dismissWebView()
    }

    /**
     * Hands the params the list was opened with to the breadcrumb tracker.
     */
    fun restoreInitialFilters() {
        // Does nothing until some params have been recorded.
        val params = lastSearchParams ?: return
        // Category codes are kept only for lists that are scoped by one; e.g. a search keeps its
        // query instead.
        val categoryCode = when (params.plpType) {
            PLPType.PROMOTION, PLPType.BRAND, PLPType.CATEGORY -> params.categoryCode
            else -> null
        }
        val query = when (params.plpType) {
            // Keeps only the searched term, e.g. "milk:relevance:isPromoItem:true" becomes "milk",
            // so the added facets and sorting are not restored.
            PLPType.SEARCH -> params.query?.split(":")?.firstOrNull()
            // Purchased product lists keep their whole query, so the "::isPromoItem:true" of the
            // offer list survives.
            PLPType.PURCHASED_PRODUCTS, PLPType.PURCHASED_PRODUCTS_IN_OFFER -> params.query
            else -> null
        }
        breadcrumbTracker.setInitialParams(params.copy(categoryCode = categoryCode, query = query))
    }

    /**
     * Stores a recent search term in persistent storage.
     *
     * @param term searched term.
     */
    fun saveRecentTerms(term: String) {
        viewModelScope.launch { storage.updateRecentSearchTerms(term) }
    }

    /**
     * Clears the stored recent search terms.
     */
    fun deleteRecentTerms() {
        viewModelScope.launch { storage.deleteRecentSearchTerms() }
    }

    /**
     * Loads the brand with the given code for the configured catalog.
     *
     * @param brandCode code of the brand.
     */
    fun setBrand(brandCode: String) {
        // Runs on IO and needs both catalog config values to be non-blank; if either is missing,
        // no brand is loaded and the header stays as it is.
        viewModelScope.launch(Dispatchers.IO) {
            val catalogId = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.CatalogId.name) as String?
            val catalogVersionId = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.CatalogVersionId.name) as String?
            if (!catalogId.isNullOrBlank() && !catalogVersionId.isNullOrBlank()) {
                BrandUpdater(this@ProductListViewModel).update(
                    productsRepository.loadBrands(catalogId, catalogVersionId, listOf(brandCode))
                )
            }
        }
    }

    /**
     * Shows the products of a category.
     *
     * @param category category to show.
     * @param query query used for the search.
     */
    fun setCategory(category: NavigationCategoryHierarchy?, query: String?) {
        // A null category leaves the header, carousel and search params unchanged.
        if (category == null) {
            return
        }
        // A blank name is turned into null so the header shows no title.
        val name = category.name.takeIf { !it.isNullOrBlank() }
        val categoryCode = category.categoryCode
        headerState.update {
            // Med guide is shown only when the configured code list exists and holds this
            // category's code.
            @Suppress("UNCHECKED_CAST")
            val medGuideCategories = getApplication<ConsumerApp>().getConfigurationValue<Any>(AppConfigKey.MedGuideCategoryCodes.name) as List<String>?
            it.copy(
                title = name,
                showMedGuide = medGuideCategories != null && medGuideCategories.contains(categoryCode)
            )
        }
        // The carousel loads on IO while the search params below are updated at once, so the list
        // and the carousel can arrive in either order.
        viewModelScope.launch(Dispatchers.IO) {
            val carouselCategory = productsRepository.loadCategory(categoryCode, name)
            categoriesState.update { it.copy(category = carouselCategory, subcategories = carouselCategory?.subcategories.orEmpty().toImmutableList()) }
        }
        // Sets the category scope while keeping the other params, such as sorting, and records
        // them as the opening params if none were recorded before.
        productsRepository.updateSearchParams { params ->
            params.copy(plpType = PLPType.CATEGORY, categoryCode = categoryCode, query = query).also {
                if (lastSearchParams == null) lastSearchParams = it
            }
        }
        subcategories = category.subcategories ?: emptyList()
    }

    /**
     * Shows the products of a promotion.
     *
     * @param promoCode code of the promotion.
     * @param query query used for the search.
     */
    fun setPromoCode(promoCode: String?, query: String?) {
        if (promoCode == null) {
            return
        }
        // Stored in the header first so the promo code is visible while products load.
        headerState.update { it.copy(promoCode = promoCode) }
        // Promotions are searched as a category whose code is the promo code with a "promo_"
        // prefix, e.g. "SUMMER" becomes "promo_SUMMER".
        val categoryCode = "promo_$promoCode"
        productsRepository.updateSearchParams { params ->
            params.copy(plpType = PLPType.PROMOTION, categoryCode = categoryCode, query = query).also {
                if (lastSearchParams == null) lastSearchParams = it
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Only a non-empty result replaces searchResultsState; null or empty keeps the
            // previous list in productsFlow.
            productsRepository.loadProducts(categoryCode, FieldsRequested.FULL)?.takeIf { it.isNotEmpty() }?.let {
                searchResultsState.value = it
            }
        }
    }

    /**
     * Shows the products bought before, optionally only those in offer.
     *
     * @param isPromoActive whether only products in offer are shown.
     */
    fun setPurchasedProducts(isPromoActive: Boolean) {
        val context = getApplication<ConsumerApp>()
        headerState.update {
            if (isPromoActive) {
                it.copy(title = context.getString(R.string.plp_title_purchased_products_in_offer))
            } else {
                it.copy(title = context.getString(R.string.plp_title_purchased_products))
            }
        }
        // The offer variant uses the same "::isPromoItem:true" form that togglePromoFilter adds
        // and removes.
        productsRepository.updateSearchParams { params ->
            params.copy(
                plpType = if (isPromoActive) {
                    PLPType.PURCHASED_PRODUCTS_IN_OFFER
                } else {
                    PLPType.PURCHASED_PRODUCTS
                },
                query = if (isPromoActive) "::isPromoItem:true" else null
            ).also {
                if (lastSearchParams == null) lastSearchParams = it
            }
        }
    }

    /**
     * Shows the results of a search.
     *
     * @param searchTerm searched term.
     * @param query query used for the search, taken before the term.
     */
    fun setSearchTerm(searchTerm: String?, query: String? = null) {
        // A null term keeps the header's current searched text.
        if (searchTerm != null) {
            headerState.update { it.copy(searchedText = searchTerm) }
        }
        productsRepository.updateSearchParams { params ->
            params.copy(plpType = PLPType.SEARCH, query = query ?: searchTerm).also {
                lastSearchParams = it
            }
        }
    }

    /**
     * Applies the params selected in the breadcrumb tracker.
     */
    fun applyFilters() {
        // Nothing happens when the tracker has no selection; otherwise its params replace the
        // repository's params whole.
        val params = breadcrumbTracker.selectedParams() ?: return
        productsRepository.updateSearchParams { params }
    }

    /**
     * Changes the sorting of the list.
     *
     * @param sorting selected sorting.
     */
    fun setSorting(sorting: ProductListSorting) {
        sortingState.update {
            it.copy(
                currentSorting = sorting,
                isDefaultSorting = sorting == ProductListSorting.MOST_RELEVANT
            )
        }
        productsRepository.updateSearchParams { params -> params.copy(sorting = sorting) }
        // Keeps the recorded opening params in step with the chosen sorting so restoring them
        // keeps the sort order.
        lastSearchParams = lastSearchParams?.copy(sorting = sorting)

        // The event carries the localized label of the sorting, not its enum name.
        val displayText = getApplication<ConsumerApp>().getString(sorting.displayTextResource)
        AnalyticsTracker.track(SortingChangedEvent(displayText))
    }

    /**
     * Adds or removes brand facets from the query.
     *
     * @param isActive whether the brands are already applied and get removed.
     * @param values selected brand facet values.
     */
    fun toggleBrandFilter(isActive: Boolean, values: List<Value>) {
        // Brand codes become "masterBrandName:" facets with spaces turned into "+", joined by ":",
        // e.g. "A B" and "C" give "masterBrandName:A+B:masterBrandName:C".
        productsRepository.updateSearchParams { params ->
            val brands = values.mapNotNull { value ->
                value.code?.let { code -> "masterBrandName:" + code.replace(" ", "+") }
            }.joinToString(":")
            if (!isActive) {
                // Only a search keeps its term; every other list starts the new query from an
                // empty term.
                val existingQuery = if (params.plpType == PLPType.SEARCH) {
                    params.query?.split(":")?.firstOrNull() ?: ""
                } else {
                    ""
                }
                // E.g. search query "milk:relevance" with brand "A B" becomes
                // "milk::masterBrandName:A+B".
                params.copy(query = "$existingQuery:" + ":" + brands)
            } else {
                // Removal strips ":" plus the joined brand string from the query, e.g.
                // "milk::masterBrandName:A+B" becomes "milk:"; with a null query it starts from
                // ":" plus the sorting's API value.
                params.copy(query = (params.query ?: ":" + params.sorting.apiValue).replace(":$brands", ""))
            }
        }
    }

    /**
     * Updates the text of the offline note.
     *
     * @param text entered text.
     */
    fun setNoteText(text: String) {
        promoTextState.value = text
    }

    /**
     * Puts the noted text on the shopping note, or takes it off when the note already holds it.
     */
    fun toggleOfflineNoteState() {
        // Blank or missing text leaves the note unchanged.
        val text = promoTextState.value?.takeIf { it.isNotBlank() } ?: return
        // Blank lines are dropped before comparing, so the saved note never keeps empty lines.
        val lines = cartPrefs.shoppingNote().value.orEmpty().lines().filter { it.isNotBlank() }
        // E.g. note "eggs\nbread" with text "bread" saves "eggs", and with text "milk" saves
        // "eggs\nbread\nmilk"; list minus removes only the first matching line.
        saveShoppingNote((if (text in lines) lines - text else lines + text).joinToString("\n"))
    }

    /**
     * Adds or removes the promo item filter from the query.
     *
     * @param isActive whether the filter is already applied and gets removed.
     */
    fun togglePromoFilter(isActive: Boolean) {
        productsRepository.updateSearchParams { params ->
            val query = params.query
            val newQuery = if (!isActive) {
                if (!query.isNullOrEmpty()) {
                    // E.g. "milk:" becomes "milk::isPromoItem:true", and so does "milk", so the
                    // facet is always added in its double-colon form.
                    if (query.endsWith(":")) "$query:isPromoItem:true" else "$query::isPromoItem:true"
                } else {
                    "::isPromoItem:true"
                }
            } else {
                // The double-colon form is removed first; removing the single-colon form first
                // would turn "milk::isPromoItem:true" into "milk:" instead of "milk". A null query
                // stays null.
                query?.replace("::isPromoItem:true", "")?.replace(":isPromoItem:true", "")
            }
            params.copy(query = newQuery)
        }
    }

    /**
     * Stores the shopping note.
     *
     * @param shoppingNote note text.
     */
    fun saveShoppingNote(shoppingNote: String) {
        cartPrefs.saveShoppingNote(shoppingNote)
    }

    /**
     * Stores a product for the offline shopping note.
     *
     * @param product product to add.
     */
    fun addOfflineProduct(product: Product) {
        cartPrefs.addOfflineProduct(product)
    }

    /**
     * Changes the quantity of a product in the cart.
     *
     * @param cartUpdate requested cart change.
     * @param searchTerms terms of the current search.
     */
    fun updateCart(cartUpdate: ProductClickEvent, searchTerms: String?) {
        // The first lambda receives the maximum quantity and appends a MAXIMALE order warning to
        // the screen's alerts while keeping the alerts already there.
        cartInteractor.updateCartQuantity(
            cartUpdate.product,
            cartUpdate.quantity.newQuantity,
            { maxQuantity: Int ->
                baseUiState.update { state ->
                    state.copy(
                        alerts = (state.alerts + BaseViewModel.Alert.OrderWarningAlert(
                            OrderWarning(maxQuantity, OrderWarning.WarningType.MAXIMALE)
                        )).toMutableStateList()
                    )
                }
            },
            {
                // The lambda given second tracks the add to cart with the current search terms and
                // sends analytics tagged with this list type's item list id.
                viewModelScope.launch {
                    criteoUseCase.trackAddToCart(searchTerms)
                }
                AnalyticsHelper.trackCartUpdate(
                    cartUpdate.copy(itemListId = with(AnalyticsHelper) { plpParams.plpType.itemListIdOf() })
                )
            },
            {
                // The lambda given third cancels any cart refresh still running before starting a
                // new one, so only the latest refresh continues.
                searchJob.cancel()
                searchJob = viewModelScope.launch {
                    cartRepository.refreshCart()
                }
            }
        )
    }

    /**
     * Adds or removes a product from the wishlist.
     *
     * @param product product to toggle.
     * @param position position of the product in the list.
     * @param listId list the product is shown in.
     * @param isInWishlist whether the product is in the wishlist.
     * @param visualization current layout of the list.
     */
    fun toggleWishlist(
        product: Product,
        position: Int,
        listId: ProductListId,
        isInWishlist: Boolean,
        visualization: ItemRowCount
    ) {
        // Runs on IO; the use case receives the position, list id and layout along with the
        // product.
        viewModelScope.launch(Dispatchers.IO) {
            cartInteractor.toggleWishlist(product, position, listId, isInWishlist, visualization)
        }
    }

    companion object {
        /** The promo web view's action that closes it. */
        const val PROMO_WEB_VIEW_CLOSE = "close"
    }
}
