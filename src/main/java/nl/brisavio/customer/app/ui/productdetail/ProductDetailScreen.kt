/*
 * Builds the product page from state the caller holds: one LazyColumn of gallery, details with
 * price and add-to-cart, a reviews header, the paged reviews, specifications, product info and,
 * when enabled, Gardetor bundles, with sheets and dialogs drawn after it. Each sheet's visibility
 * lives in a local remembered flag, while the bundle item picked for variants or alternatives is
 * hoisted to the caller through its pair parameters and change callbacks. Adds go through
 * onUpdateCartQuantity with the current and next quantity, and each add is also sent to Criteo.
 * ReviewsSheet hosts its own NavHost for the full review list and its search page.
 */
package nl.brisavio.customer.app.ui.productdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.BaseViewModel.Alert
import app.base.BaseViewModel.BaseUiState
import app.ext.VariantType
import app.ext.colorVariantName
import app.ext.sizeVariantName
import app.product.feature.ActionEvent
import app.product.feature.ReviewReportReason
import app.product.feature.getText
import app.ui.utils.IndexedLazyListState
import app.uimodel.CartState
import com.gartetra.asw.consumer2.R
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.criteo.ASWCriteo
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorProduct
import extensions.findActivity
import gardetor.compose.ComposeCallback
import gardetor.kv.GardetorUseCase
import gardetor.ui.GardetorItemRow
import gardetor.variantselector.GardetorVariantSelectorBottomSheet
import nl.brisavio.customer.app.core.UrlManager
import androidx.paging.compose.LazyPagingItems
import nl.brisavio.customer.app.network.powerreviews.Review
import nl.brisavio.customer.app.network.powerreviews.ReviewsResponse
import productdetail.PdpReviewUiModel
import productdetail.ReviewItemsBuilder
import productdetail.ProductDetailItem
import productdetail.ProductDetailUiState
import productdetail.GalleryItem
import productdetail.ProductInfoItem
import productdetail.ProductVariantsUIState
import productdetail.ReviewsReportSheetContent
import productdetail.PriceSectionContent
import productdetail.SelverelSheet
import productdetail.ShowMoreItem
import productdetail.SpecificationsItem
import app.meldalix.SelverelUseCase
import nl.brisavio.customer.app.ui.main.MainTabActivity
import kotlinx.coroutines.launch
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.product.feature.Destination
import app.ui.common.CustomerType
import app.ui.common.MedicalProductSheet
import productdetail.GuestLoyaltyAddToCartScreen
import productdetail.ReviewSearchBar
import productdetail.ReviewSheetContent
import app.product.feature.ReviewSortOrder
import androidx.compose.material3.TopAppBarDefaults
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * The product page: its images (a tap opens the gallery), the product's price and badges, the review
 * summary with its rated tags, the add-to-cart button, the reviews, the category links and, when Gardetor is on,
 * the bundles offered with the product. The bottom sheets of a bundle item (variant, alternatives)
 * follow the picked pairs the caller holds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductDetailScreen(
    productDetailState: ProductDetailUiState,
    cartUiState: BaseUiState,
    cartBadgeNumber: Int,
    cartState: CartState,
    productReviewUiState: ProductReviewsViewModel.ReviewsDetailsUiState,
    tagProductUiState: List<ReviewsResponse.Property>,
    reviews: LazyPagingItems<PdpReviewUiModel>,
    onVoteReview: (Review, Boolean) -> Unit,
    onReportReview: (Review, ReviewReportReason) -> Unit,
    gardetorStockAlternatives: List<GardetorProduct>,
    gardetorActions: List<GardetorBundle>,
    gardetorActionsFlowState: GardetorUseCase.BundleStateWrapper,
    upSellGardetorItemsState: GardetorUseCase.AlternativesState,
    isGardetorEnabled: Boolean,
    criteo: ASWCriteo,
    urlManager: UrlManager,
    addToCartBottomSheetProduct: Pair<GardetorBundle, GardetorItem>?,
    onAddToCartBottomSheetProductChange: (Pair<GardetorBundle, GardetorItem>?) -> Unit,
    userPickedUpSellProduct: Pair<GardetorBundle, GardetorItem>?,
    onUserPickedUpSellProductChange: (Pair<GardetorBundle, GardetorItem>?) -> Unit,
    onShowGalleryImage: (Int?) -> Unit,
    onGardetorAction: (ComposeCallback) -> Unit,
    onSelectVariant: (GardetorBundle, GardetorItem, String, Int) -> Unit,
    onAddToCartBundle: (GardetorBundle) -> Unit,
    onGardetorImpression: (GardetorItem, Int) -> Unit,
    onUpdateCartQuantity: (Product, ActionEvent) -> Unit,
    onNotifyWhenBackInStock: () -> Unit,
    selverelUseCase: SelverelUseCase,
    onBecomeMember: () -> Unit,
    onSearchReviews: (String) -> Unit,
    onClearReviewSearch: () -> Unit,
    onSortReviews: (ReviewSortOrder) -> Unit,
    variants: ProductVariantsUIState,
    onOpenVariant: (String) -> Unit,
    onToggleWishlist: (Product) -> Unit,
) {
    // Null until the product has loaded; most product-dependent parts below check it and are
    // skipped while it is null.
    val product = productDetailState.productUiState?.product
    // The activity is cast to MainTabActivity at each navigation call, so on a host of another
    // type those calls do nothing.
    val activity = LocalContext.current.findActivity()
    // Tied to this composition; it is handed to ProductDetailItem and also runs the report sheet's
    // hide-then-clear sequence.
    val coroutineScope = rememberCoroutineScope()
    // The reviews follow the gallery and the product's details.
    val reviewsIndex = 2
    // Maps the key "reviews_item" to list index 2: the gallery is item 0, the details column 1 and
    // the reviews header 2. Adding an item above the header means changing this index.
    val listState = IndexedLazyListState(rememberLazyListState(), mapOf("reviews_item" to reviewsIndex))
    // These sheet flags and the selected variant type are shared with ProductDetailItem; the
    // variant sheet at the end reads the type and its flag.
    val isOptionSheetVisible = remember { mutableStateOf(false) }
    val isVariantSheetVisible = remember { mutableStateOf(false) }
    val selectedVariantType = remember { mutableStateOf(VariantType.Color) }
    // Non-null while the report sheet is open for that review; both the page's list and the
    // reviews sheet set it.
    val reportingReview = remember { mutableStateOf<Review?>(null) }
    // A guest's back-in-stock request sends them to log in first.
    val guestAskedToNotify = remember { mutableStateOf(false) }
    // Passed to PriceSectionContent; nothing in this function reads it.
    val priceSectionShown = remember { mutableStateOf(false) }
    // The make-up try-on sheet, opened by its button below the price.
    val tryOnShown = remember { mutableStateOf(false) }
    // A loyalty product is for club members: a guest is first offered to log in ("unlock").
    val guestLoyaltyShown = remember { mutableStateOf(false) }
    // All reviews in a sheet, with their search and sort.
    val reviewsSheetShown = remember { mutableStateOf(false) }
    // A pharmacy product's add shows its warning sheet first, as a list tile's does.
    val medicalSheetShown = remember { mutableStateOf(false) }
    // Keyed on the flag: it clears the flag first so a later request fires the effect again, then
    // opens login.
    LaunchedEffect(guestAskedToNotify.value) {
        if (guestAskedToNotify.value) {
            guestAskedToNotify.value = false
            (activity as? MainTabActivity)?.openLogin()
        }
    }
    // Quantity of this product already in the cart, matched on a non-null product code, or 0 when
    // absent. For example, 2 in the cart makes an add send ActionEvent(2, 3).
    val quantityInCart = cartState.cart?.entries
        ?.firstOrNull { it.product?.code != null && it.product?.code == product?.code }?.quantity?.toInt() ?: 0
    // The one add path used by the button, the guest loyalty dialog and the medical sheet: one
    // more unit goes to the cart, and Criteo gets the code, the price (0.0 when unknown) and
    // quantity 1. A product without a code is added but not tracked.
    val addToCart = { added: Product ->
        onUpdateCartQuantity(added, ActionEvent(quantityInCart, quantityInCart + 1))
        added.code?.let { criteo.sendAddToCartTracking(it, added.priceValue ?: 0.0, 1) }
    }

    // Item order matters here: reviewsIndex assumes the reviews header is the third item.
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState.listState) {
        // The builder's result is invoked with this LazyItemScope; a tapped image's index goes to
        // onShowGalleryImage.
        item { GalleryItem(productDetailState) { onShowGalleryImage(it.index) }(this) }
        item {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                product?.name?.let { Text(text = it, modifier = Modifier.padding(top = 16.dp)) }
                // The wishlist heart, as a tile has it; a guest is sent to log in.
                val wished = productDetailState.productUiState
                // The heart shows only for a loaded product whose state has a wishlist; a guest's
                // tap opens login instead of toggling.
                if (product != null && wished?.hasWishlist == true) {
                    IconButton(onClick = { if (wished.isLoggedUser) onToggleWishlist(product) else (activity as? MainTabActivity)?.openLogin() }) {
                        // Filled or outline by inWishlist; Color.Unspecified leaves the drawable's
                        // own colours untinted.
                        Icon(
                            painter = painterResource(if (wished.inWishlist) R.drawable.wishlist_heart_filled else R.drawable.wishlist_heart_outline),
                            contentDescription = stringResource(R.string.shortcut_wishlist),
                            tint = Color.Unspecified,
                        )
                    }
                }
                // showRating is true only when the review state counts at least one review; the
                // average comes from the product's own summary, 0.0 when missing.
                ProductDetailItem(
                    productDetailUiState = productDetailState,
                    showRating = (productReviewUiState.totalReviews ?: 0) > 0,
                    coroutineScope = coroutineScope,
                    listState = listState,
                    variants = variants,
                    activity = activity,
                    isOptionSheetVisible = isOptionSheetVisible,
                    rating = product?.powerReviewsSummary?.averageRating ?: 0.0,
                    reviewCount = productReviewUiState.totalReviews ?: 0,
                    selectedVariantType = selectedVariantType,
                    isVariantSheetVisible = isVariantSheetVisible,
                )
                // The add-to-cart button; an out-of-stock product offers a back-in-stock message instead.
                with(PriceSectionContent(productDetailState, onNotifyWhenBackInStock, { modifier ->
                    if (product != null && productDetailState.productUiState?.isOutOfStock != true) {
                        // Drawn only for a loaded, in-stock product, with the modifier
                        // PriceSectionContent hands to this lambda.
                        Button(
                            modifier = modifier.fillMaxWidth().padding(bottom = 16.dp),
                            onClick = {
                                val productUiState = productDetailState.productUiState
                                when {
                                    // Checked in order: a medical product opens its warning sheet
                                    // first; otherwise a non-loyalty product, a null state or a
                                    // loyalty user adds at once; a loyalty product for a guest
                                    // opens the unlock dialog; a logged-in non-member goes to
                                    // onBecomeMember. The later branches use productUiState
                                    // without a null check because the second branch already took
                                    // the null case.
                                    productUiState?.medicalInfo != null -> medicalSheetShown.value = true
                                    // a loyalty product without a card: a guest may unlock it, a user signs up
                                    productUiState?.cartProductType != CustomerType.LOYALTY || productUiState.isLoyaltyUser ->
                                        addToCart(product)
                                    !productUiState.isLoggedUser -> guestLoyaltyShown.value = true
                                    else -> onBecomeMember()
                                }
                            },
                        ) {
                            // The label's format argument is cartBadgeNumber, the caller's cart
                            // count.
                            Text(text = stringResource(R.string.pdp_add_to_cart, cartBadgeNumber))
                        }
                    }
                }, guestAskedToNotify, priceSectionShown)) { ItemContent() }
                // Invoked with the enclosing item's scope (this@item), since the Column's receiver
                // is not a LazyItemScope.
                ShowMoreItem(productDetailState, tryOnShown)(this@item)
                // A marketplace product's seller: the shop of its best offer.
                productDetailState.shopDetail?.name?.let { Text(text = "${stringResource(R.string.product_sold_by)} $it") }
            }
        }
        // Keyed so listState can find it as "reviews_item"; a missing total shows as 0.
        item(key = "reviews_item") {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                Text(text = stringResource(R.string.pdp_reviews, productReviewUiState.totalReviews ?: 0))
                // Each rated tag prints as key: value, with an empty key and 0 for missing parts.
                tagProductUiState.forEach { tag ->
                    Text(text = "${tag.key.orEmpty()}: ${tag.value ?: 0f}")
                }
                // Opens the full reviews sheet drawn after the list.
                TextButton(onClick = { reviewsSheetShown.value = true }) { Text(text = stringResource(R.string.all_reviews)) }
            }
        }
        // The reviews, paged; a helpful or unhelpful vote goes to the reviews service.
        items(reviews.itemCount) { index ->
            ReviewItemsBuilder(
                state = reviews,
                helpful = productReviewUiState.upvotedReviews,
                reported = productReviewUiState.reportedReviews,
                ids = productReviewUiState.downvotedReviews,
                query = productReviewUiState.currentSearchTerm.orEmpty(),
                onReview = { onVoteReview(it, false) },
                onVote = { onVoteReview(it, true) },
                onReport = { reportingReview.value = it },
            ).renderItem(index)
        }
        // The product's selling points (delivery, returns, points), below its reviews.
        item { SpecificationsItem(productDetailState)(this) }
        // Links open through the UrlManager with an empty callback.
        item { ProductInfoItem(productDetailState) { url -> urlManager.openUrlWithCallback(activity, url) {} }(this) }
        // Bundles become items only when Gardetor is enabled, one item per bundle.
        if (isGardetorEnabled) {
            items(gardetorActions) { bundle ->
                Column(modifier = Modifier.padding(16.dp)) {
                    // Each row reports an impression with its position in the bundle, once per
                    // product code while the row stays composed.
                    bundle.items.forEachIndexed { index, item ->
                        LaunchedEffect(item.product.code) { onGardetorImpression(item, index) }
                        // Selection goes through onGardetorAction; alternatives and variant taps
                        // hoist the (bundle, item) pair to the caller, which opens the matching
                        // dialog or sheet below.
                        GardetorItemRow(
                            gardetorItem = item,
                            checked = item.isSelected,
                            onCheckedChanged = { onGardetorAction(ComposeCallback.ToggleSelection(bundle, item)) },
                            onAlternativesClicked = { onUserPickedUpSellProductChange(bundle to it) },
                            onVariantClicked = { onAddToCartBottomSheetProductChange(bundle to it) },
                            onProductClicked = {},
                        )
                    }
                    // Enabled only when no bundle request is loading and at least one item of the
                    // bundle is selected.
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !gardetorActionsFlowState.bundleState.isLoading && bundle.items.any { it.isSelected },
                        onClick = { onAddToCartBundle(bundle) },
                    ) {
                        Text(text = stringResource(R.string.pdp_add_bundle_to_cart))
                    }
                }
            }
        }
    }

    // A review's report: the reason picked in the sheet is sent with it.
    reportingReview.value?.let { review ->
        val reason = remember(review) { mutableStateOf(ReviewReportReason.OTHER) }
        // The reason is remembered with the review as key, so it restarts at OTHER for each
        // report; the sheet opens fully expanded.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(onDismissRequest = { reportingReview.value = null }, sheetState = sheetState) {
            ReviewsReportSheetContent(reason).Content(Modifier.padding(bottom = 16.dp)) {
                // Sends the report, then waits for the hide animation before clearing
                // reportingReview; clearing first would drop the sheet without its closing
                // animation.
                coroutineScope.launch {
                    onReportReview(review, reason.value)
                    sheetState.hide()
                    reportingReview.value = null
                }
            }
        }
    }

    // Shown while the caller holds a picked pair; a chosen variant and quantity go to
    // onSelectVariant, and both choosing and dismissing clear the pair.
    addToCartBottomSheetProduct?.let { (bundle, item) ->
        GardetorVariantSelectorBottomSheet(
            gardetorItem = item,
            onVariantSelected = { variantCode, quantity ->
                onSelectVariant(bundle, item, variantCode, quantity)
                onAddToCartBottomSheetProductChange(null)
            },
            onDismissRequest = { onAddToCartBottomSheetProductChange(null) },
        )
    }

    userPickedUpSellProduct?.let { (bundle, item) ->
        // The alternatives of the picked item; the upsell state's list is used once it has loaded.
        val alternatives = upSellGardetorItemsState.alternatives ?: gardetorStockAlternatives
        // An outside dismiss only clears the pick, while the close button also sends
        // ReplaceAlternative with a null replacement.
        AlertDialog(
            onDismissRequest = { onUserPickedUpSellProductChange(null) },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = {
                    onGardetorAction(ComposeCallback.ReplaceAlternative(bundle, item, null))
                    onUserPickedUpSellProductChange(null)
                }) { Text(text = stringResource(R.string.pdp_close)) }
            },
            text = {
                LazyColumn {
                    itemsIndexed(alternatives) { _, alternative ->
                        Text(
                            text = alternative.name.orEmpty(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The alternative is wrapped as a new GardetorItem that keeps
                                    // the picked item's quantity, so quantity 2 stays 2 for the
                                    // replacement.
                                    onGardetorAction(ComposeCallback.ReplaceAlternative(bundle, item, GardetorItem(alternative, quantity = item.quantity)))
                                    onUserPickedUpSellProductChange(null)
                                }
                                .padding(8.dp),
                        )
                    }
                }
            },
        )
    }

    // A fresh sheet state each time the flag turns on; reports from the sheet set reportingReview,
    // so they go through the same report sheet as the list.
    if (reviewsSheetShown.value) {
        ModalBottomSheet(
            onDismissRequest = { reviewsSheetShown.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            ReviewsSheet(productReviewUiState, reviews, onVoteReview, { reportingReview.value = it }, onSearchReviews, onClearReviewSearch, onSortReviews)
        }
    }

    // Needs a product: the primary action closes the dialog and opens registration with
    // Destination.PDP, the secondary action closes it and adds the product anyway.
    if (guestLoyaltyShown.value && product != null) {
        Dialog(
            onDismissRequest = { guestLoyaltyShown.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            GuestLoyaltyAddToCartScreen(
                primaryAction = {
                    guestLoyaltyShown.value = false
                    (activity as? MainTabActivity)?.openRegistration(Destination.PDP)
                },
                secondaryAction = {
                    guestLoyaltyShown.value = false
                    addToCart(product)
                },
            )
        }
    }

    // The variants of the picked type (colour or size); a tap shows that variant.
    if (isVariantSheetVisible.value) {
        // The type is read from the state shared with ProductDetailItem; colour variants show
        // their colour name and sizes their size name, each falling back to the variant's name.
        val isColor = selectedVariantType.value == VariantType.Color
        ModalBottomSheet(onDismissRequest = { isVariantSheetVisible.value = false }) {
            (if (isColor) variants.variants.colorVariantCodes else variants.variants.sizeVariantCodes).forEach { variant ->
                Text(
                    text = (if (isColor) variant.colorVariantName else variant.sizeVariantName) ?: variant.name.orEmpty(),
                    modifier = Modifier.fillMaxWidth().clickable {
                        // The sheet closes first; a variant without a code only closes it.
                        isVariantSheetVisible.value = false
                        variant.code?.let(onOpenVariant)
                    }.padding(16.dp),
                )
            }
        }
    }

    // Shown only when the button set the flag and the product has medical info; adding from it
    // goes through the same add path.
    val medicalInfo = productDetailState.productUiState?.medicalInfo
    if (medicalSheetShown.value && product != null && medicalInfo != null) {
        MedicalProductSheet(
            product = medicalInfo,
            onAddToCart = { addToCart(product) },
            onClickUrl = { url -> urlManager.openUrlWithCallback(activity, url) {} },
            onDismiss = { medicalSheetShown.value = false },
        )
    }

    // The try-on sheet needs the product code; a product picked there opens its own product page.
    val tryOnCode = product?.code
    if (tryOnShown.value && tryOnCode != null) {
        SelverelSheet(
            selverelUseCase = selverelUseCase,
            productCode = tryOnCode,
            onDismiss = { tryOnShown.value = false },
            onSelectProduct = { (activity as? MainTabActivity)?.openProductDetailPage(it) },
        )
    }

    // Only the first alert shows at a time, and close and dismiss both remove it from
    // cartUiState.alerts; alerts of other types are not drawn here.
    cartUiState.alerts.firstOrNull()?.let { alert ->
        when (alert) {
            is Alert.OrderWarningAlert -> AlertDialog(
                onDismissRequest = { cartUiState.alerts.remove(alert) },
                confirmButton = {
                    TextButton(onClick = { cartUiState.alerts.remove(alert) }) { Text(text = stringResource(R.string.pdp_close)) }
                },
                text = { Text(text = alert.warning.getText()) },
            )
        }
    }
}

/**
 * All reviews: the sheet's list under its search bar (which opens the search page, "reviews_search"), the search's chip
 * (a tap clears it), the count and the sort button (a pick of the sort orders).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReviewsSheet(
    uiState: ProductReviewsViewModel.ReviewsDetailsUiState,
    reviews: LazyPagingItems<PdpReviewUiModel>,
    onVoteReview: (Review, Boolean) -> Unit,
    onReport: (Review) -> Unit,
    onSearch: (String) -> Unit,
    onClearSearch: () -> Unit,
    onSort: (ReviewSortOrder) -> Unit,
) {
    // A NavHost local to the sheet: "reviews" is the list and "reviews_search" the search page,
    // reached through the navController both screens receive.
    val navController = rememberNavController()
    // Pinned, so the sheet's top bar stays in place while the list scrolls.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    val sortShown = remember { mutableStateOf(false) }
    NavHost(navController, startDestination = "reviews") {
        // Positional arguments: the list reuses the review state and the page's vote mapping
        // (false for onReview, true for onVote), and its sort button raises sortShown.
        composable("reviews") { entry ->
            ReviewSheetContent(
                scrollBehavior, uiState.currentSearchTerm.orEmpty(), navController, onClearSearch, uiState.totalReviews,
                true, uiState.currentReviewSorting, { sortShown.value = true }, reviews,
                uiState.upvotedReviews, uiState.reportedReviews, uiState.downvotedReviews,
                { onVoteReview(it, false) }, { onVoteReview(it, true) }, onReport,
            ).renderSheet(this, entry)
        }
        // The search bar starts from the current term and reports searches to onSearch.
        composable("reviews_search") { entry ->
            ReviewSearchBar(uiState.currentSearchTerm, onSearch, navController).renderSearchBar(this, entry)
        }
    }
    if (sortShown.value) {
        AlertDialog(
            onDismissRequest = { sortShown.value = false },
            confirmButton = {},
            text = {
                Column {
                    // One row per sort order, in declaration order; a pick sorts and closes the
                    // dialog.
                    ReviewSortOrder.entries.forEach { order ->
                        Text(
                            text = stringResource(order.getDisplayTextResource()),
                            modifier = Modifier.fillMaxWidth().clickable {
                                onSort(order)
                                sortShown.value = false
                            }.padding(8.dp),
                        )
                    }
                }
            },
        )
    }
}
