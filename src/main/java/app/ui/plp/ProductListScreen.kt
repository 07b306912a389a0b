/*
 * Builds the product list page from the state passed in and reports every user action through
 * callbacks. The only state it keeps itself is the scroll position and three flags: search focus,
 * the sorting sheet and the filter sheet. Paged products are collected into lazy items and laid
 * out in rows, with a column count taken from the grid layout; where an item is not a product, a
 * retail-media banner takes its slot. When offline, the page stops after the offline page and the
 * note field. The sorting, filter and promotion web-view sheets are composed after the main
 * column, so they show even then.
 */
package app.ui.plp

import android.webkit.WebView
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.platform.LocalView
import androidx.navigation.findNavController
import app.ext.navigateTo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.common.KVButton
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import nl.brisavio.customer.app.ui.plp.ProductListFragment
import nl.brisavio.customer.model.PLPType
import theme.ChipBackgroundColor
import theme.ChipBorderColor
import theme.ChipTextColor
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import app.offers.ProductUiState
import app.product.feature.ProductClickEvent
import app.productfilter.ProductListFilterSheet
import app.productlist.ProductListId
import app.productlist.actions.ItemRowCount
import app.productlist.actions.ProductListActions
import app.ui.common.KVProductGridEntryByState
import app.ui.common.ModalBottomSheet
import app.ui.plp.ProductListViewModel.ProductListActionsUiState
import app.ui.plp.ProductListViewModel.ProductListCategoriesCarouselUiState
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import app.ui.plp.ProductListViewModel.ProductListUiState
import app.ui.plp.ProductListViewModel.PromoWebViewEvent
import app.ui.plp.ProductListViewModel.SearchOfflineNoteState
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.product.Facet
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.Value
import com.gartetra.criteo.model.CriteoPlacementDetail
import filters.FiltersUiState
import kotlinx.coroutines.flow.Flow
import nl.brisavio.customer.R
import nl.brisavio.customer.model.ProductListSorting
import state.ProductListState
import ui.criteo.CriteoBanner
import ui.sorting.ProductListSortingSheet

/**
 * The product list page: the toolbar with the title, the search bar (search lists), the filter and
 * sort chips, then the promotion's products and the paged products in one or two columns. Offline it
 * shows the offline page and offers the searched text for the shopping note.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ProductListScreen(
    modifier: Modifier,
    headerState: ProductListHeaderUiState,
    productListState: ProductListState,
    sortingState: ProductListActionsUiState,
    promoWebViewState: ProductListUiState,
    productsFlow: Flow<PagingData<ProductUiState>>,
    recentTerms: Set<String>,
    categoriesState: ProductListCategoriesCarouselUiState,
    promoProducts: List<ProductUiState>,
    isLoggedIn: Boolean,
    isDisconnected: Boolean,
    onBack: () -> Unit,
    onTogglePromoFilter: (Boolean) -> Unit,
    onToggleBrandFilter: (Boolean, List<Value>) -> Unit,
    onToggleVisualization: () -> Unit,
    onProductSelected: (Product, Boolean) -> Unit,
    onSortingSelected: (ProductListSorting) -> Unit,
    onToggleWishlist: (Product, Int, ProductListId, Boolean, ItemRowCount) -> Unit,
    onUpdateCart: (ProductClickEvent) -> Unit,
    filtersState: FiltersUiState,
    onApplyFilters: () -> Unit,
    onPromoWebViewEvent: (PromoWebViewEvent) -> Unit,
    onSearch: (String) -> Unit,
    onSaveRecentTerm: (String) -> Unit,
    onDeleteRecentTerms: () -> Unit,
    onSearchByScan: () -> Unit,
    onOpenPurchasedProducts: () -> Unit,
    onOpenWishlist: () -> Unit,
    onOpenCart: () -> Unit,
    onNoteTextChanged: (String) -> Unit,
    onToggleOfflineNote: () -> Unit,
    onSelectFilter: (Facet?) -> Unit,
    onToggleFilterValue: (Value, Facet) -> Unit,
    onResetFilters: () -> Unit,
    onResetFilter: (Facet) -> Unit,
    onLogin: () -> Unit,
    onAddOfflineProduct: (Product) -> Unit,
    onOpenUrl: (String) -> Unit,
    onViewBeacon: (CriteoPlacementDetail?, String?) -> Unit,
) {
    // Turns the flow into lazily loaded items; reading products[index] in the grid below is what
    // lets paging know how far the list has been read.
    val products = productsFlow.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    // This MutableState is handed to SharedTransitionContent, so the toolbar can follow whether
    // the list has been scrolled.
    val pageScrolled = remember { mutableStateOf(false) }
    // derivedStateOf only changes when the first visible index crosses 0. Scrolling from item 0 to
    // item 3 flips it to true once, and scrolling further changes nothing.
    val scrolled by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    // Copies the derived flag into pageScrolled each time it changes.
    LaunchedEffect(scrolled) { pageScrolled.value = scrolled }
    // Set when the search bar gets focus, and it shows the recent terms at the top of the list. It
    // is cleared on submit, on clear, or when a recent term is picked.
    var searchActive by remember { mutableStateOf(false) }
    var showSorting by remember { mutableStateOf(false) }
    var showFilters by remember { mutableStateOf(false) }
    // Used as the divisor of the row arithmetic below, so each row holds this many slots.
    val columns = productListState.gridLayout.itemRowCount
    // The page view goes out once the list knows its type and title; a search also reports its header.
    LaunchedEffect(headerState.plpType, headerState.title) { trackPageView(headerState) }
    // Runs on first composition and again whenever the searched text changes.
    LaunchedEffect(headerState.searchedText) { sendSearchEffect(headerState) }

    Column(modifier = modifier.fillMaxSize()) {
        SharedTransitionLayout {
            // SharedTransitionContent returns a function, which is applied here to the
            // SharedTransitionLayout scope.
            SharedTransitionContent(
                pageScrolled,
                { title -> BottomSheetContent(onBack, headerState)(title) },
                headerState
            )(this)
        }
        if (headerState.showSearchBar) {
            // Typing is ignored; only a submit stores the term among the recent terms and then
            // searches for it.
            SearchBarContent(
                headerState,
                onFocus = { searchActive = true },
                onQueryChange = { },
                onSubmit = { term ->
                    searchActive = false
                    onSaveRecentTerm(term)
                    onSearch(term)
                },
                onClear = { searchActive = false },
                onScan = onSearchByScan,
            ).renderSearchBar()
        }
        // The sort and filter chips only raise the flags that open their sheets; the quick filters
        // go straight to the callbacks.
        ProductListActions(
            modifier = Modifier.padding(vertical = 8.dp),
            uiState = sortingState,
            filtersState = filtersState,
            onSortingClick = { showSorting = true },
            onFilteringClicked = { showFilters = true },
            onTogglePromoQuickFilter = onTogglePromoFilter,
            onToggleKvBrandQuickFilter = onToggleBrandFilter,
        )
        // The category's sub-categories; a tap opens that category's list above this one, so back returns here.
        if (categoriesState.subcategories.isNotEmpty()) {
            // The view is read during composition because the click lambda needs it for
            // findNavController.
            val view = LocalView.current
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each sub-category gets a chip, and its list is opened as a CATEGORY list made
                // from the sub-category's name and code.
                categoriesState.subcategories.forEach { sub ->
                    KVButton(
                        text = sub.name.orEmpty(),
                        textStyle = TextStyle(color = ChipTextColor, fontSize = 16.sp, fontWeight = FontWeight(700)),
                        minHeight = 36.dp,
                        backgroundColor = ChipBackgroundColor,
                        borderColor = ChipBorderColor,
                        borderWidth = 1.dp,
                        onClick = {
                            view.findNavController().navigateTo(
                                R.id.navigation_product_result,
                                ProductListFragment.createArguments(
                                    ProductListParams(PLPType.CATEGORY, category = NavigationCategoryHierarchy(name = sub.name, categoryCode = sub.code))
                                ),
                            )
                        },
                    )
                }
            }
        }
        // The spacer's weight pushes the view-mode icon to the right edge; tapping the icon
        // toggles the visualization.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            headerState.subtitle?.let { Text(it) }
            Spacer(modifier = Modifier.weight(1f))
            Row(modifier = Modifier.clickableRippleEffect(onClick = onToggleVisualization)) {
                ViewModeIconContent(headerState)()
            }
        }

        if (isDisconnected) {
            // The offline page offers previous orders and the wishlist in place of results.
            OfflinePlpScreen(
                onOpenPreviousOrders = onOpenPurchasedProducts,
                onOpenWishlist = onOpenWishlist
            )
            // Offline, the searched text can go on the shopping note instead.
            SearchFieldItem(
                SearchOfflineNoteState(text = headerState.searchedText),
                onQueryChange = onNoteTextChanged,
                onClear = onToggleOfflineNote,
            ).renderSearchField()
            // This leaves only the Column's lambda, so the product list is not composed. The
            // sheets after the Column are still composed.
            return@Column
        }

        // One LazyColumn holds, in this order, the recent terms, the promotion block, the product
        // rows, the empty message and the footer. It shares listState with the scroll tracking
        // above.
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // Recent terms are shown only while search has focus and there is at least one term.
            if (searchActive && recentTerms.isNotEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.plp_recent_terms_clear),
                        modifier = Modifier
                            .padding(16.dp)
                            .clickableRippleEffect(onClick = onDeleteRecentTerms)
                    )
                }
                // The whole set goes to each item, and renderItem picks the term at the index.
                // Picking a term searches for it without storing it again.
                items(recentTerms.size) { index ->
                    SearchResultItem(recentTerms) { term ->
                        searchActive = false
                        onSearch(term)
                    }.renderItem(this, index)
                }
            }
            if (promoProducts.isNotEmpty()) {
                item {
                    // The whole promotion block is one lazy item. A wishlist toggle without a
                    // visualization falls back to the current grid layout, and opening a product
                    // passes false.
                    ProductsListContent(
                        headerState,
                        promoProducts,
                        onUpdateCart,
                        { product, position, listId, isInWishlist, visualization ->
                            onToggleWishlist(product, position, listId, isInWishlist, visualization ?: productListState.gridLayout)
                        },
                        { product, _ -> onAddOfflineProduct(product) },
                        { },
                        { },
                        { product -> onProductSelected(product, false) },
                    )(this)
                }
            }
            // Rounds up so a partial last row still gets a row. For example, 5 items in 2 columns
            // gives (5 + 1) / 2 = 3 rows, and 0 items gives 0 rows.
            val rowCount = (products.itemCount + columns - 1) / columns
            items(rowCount) { row ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    // Row r covers indexes r*columns up to, but not including, the smaller of
                    // (r+1)*columns and itemCount. With 5 items in 2 columns, row 2 holds only
                    // index 4.
                    for (index in row * columns until minOf((row + 1) * columns, products.itemCount)) {
                        // A slot whose page has not loaded yet reads as null and is skipped.
                        val item = products[index] ?: continue
                        val product = item.product
                        if (item.plpRenderingType != PlpRenderingType.PRODUCT) {
                            // A retail-media banner in place of a product.
                            val redirectUrl = item.rendering?.redirectUrlApp ?: item.rendering?.redirectUrl
                            CriteoBanner(
                                modifier = Modifier.weight(1f).height(
                                    if (item.plpRenderingType == PlpRenderingType.TOP_BANNER) 50.dp else 250.dp
                                ),
                                title = redirectUrl,
                                imageUrl = item.rendering?.mobileBackgroundImage ?: item.rendering?.backgroundImage,
                                index = index,
                                beacon = item.criteoBeacon,
                                onClick = { redirectUrl?.let(onOpenUrl) },
                                onViewBeacon = onViewBeacon,
                            )
                            // The banner has taken this slot, so no product entry is drawn for it.
                            continue
                        }
                        // Cart changes are wrapped in a ProductClickEvent with the item's index
                        // and the list id.
                        KVProductGridEntryByState(
                            modifier = Modifier.weight(1f),
                            productUiState = item,
                            showWarning = promoWebViewState.enableMultiplePromos,
                            isLoggedUser = isLoggedIn,
                            isOfflineNote = true,
                            onOpen = { onProductSelected(product, false) },
                            onUpdateCart = { action ->
                                onUpdateCart(ProductClickEvent(product, index, productListState.itemListId, action))
                            },
                            onToggleWishlist = {
                                if (isLoggedIn) {
                                    // Only a logged-in customer toggles the wishlist; the list's
                                    // own grid layout is passed as the visualization.
                                    onToggleWishlist(product, index, productListState.itemListId, item.inWishlist, productListState.gridLayout)
                                } else {
                                    // A customer who is not logged in is sent to log in, and the
                                    // wishlist is not changed.
                                    onLogin()
                                }
                            },
                            onQuantityWarning = { },
                            onFastlaneInfoClick = { },
                            onAddNote = { onAddOfflineProduct(product) },
                            onClickUrl = onOpenUrl,
                        )
                    }
                    // Keeps the last row's entries at their column width.
                    repeat((row + 1) * columns - maxOf(products.itemCount, row * columns)) {
                        // Fills the slots left in the last row. With 5 items in 2 columns, row 2
                        // gets 6 - 5 = 1 spacer, and a full row gets 0.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            // The empty message shows only when a refresh has finished without loading more and
            // found nothing. Its button resets the filters first and then applies that reset.
            if (products.itemCount == 0 && products.loadState.refresh is LoadState.NotLoading) {
                item {
                    NoResultsItem {
                        onResetFilters()
                        onApplyFilters()
                    }.renderNoResults()
                }
            }
            // The footer with previous orders and the wishlist is added only on lists that show
            // the search bar.
            if (headerState.showSearchBar) {
                item { ProductListFooterItem(onOpenPurchasedProducts, onOpenWishlist).renderFooter(this) }
            }
        }
    }

    if (showSorting) {
        // Picking a sorting closes the sheet before reporting the choice; dismissing only closes
        // it.
        ProductListSortingSheet(
            actionsUiState = sortingState,
            onSortingSelected = { sorting ->
                showSorting = false
                onSortingSelected(sorting)
            },
            onDismiss = { showSorting = false },
        )
    }
    if (showFilters) {
        // Selecting, resetting or toggling filters passes straight through and leaves the sheet
        // open; only a submit closes it and applies the filters.
        ProductListFilterSheet(
            filtersUiState = filtersState,
            onSelectFilter = onSelectFilter,
            onResetFilter = onResetFilter,
            onResetFilters = onResetFilters,
            onToggleFilterValue = onToggleFilterValue,
            onSubmitFilters = {
                showFilters = false
                onApplyFilters()
            },
            onDismiss = { showFilters = false },
        )
    }
    // A local copy lets the null check smart-cast it, and the factory lambda captures it.
    val webViewUrl = promoWebViewState.webViewUrl
    if (webViewUrl != null) {
        // The sheet's visibility follows webViewUrl from the state, so a dismiss only sends the
        // close event, and the sheet goes away when the state no longer has a URL. The WebView
        // loads the URL when it is created and has a fixed height of 480dp.
        ModalBottomSheet(
            showCloseButton = true,
            onDismissRequest = { onPromoWebViewEvent(PromoWebViewEvent(ProductListViewModel.PROMO_WEB_VIEW_CLOSE)) },
        ) { sheetModifier, _ ->
            AndroidView(
                factory = { context -> WebView(context).apply { loadUrl(webViewUrl) } },
                modifier = sheetModifier.fillMaxWidth().height(480.dp),
            )
        }
    }
}
