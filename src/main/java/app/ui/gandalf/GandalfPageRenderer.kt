/*
 * Picks the composable for one CMS page component by checking its runtime type, and links it to
 * the screen's callbacks and to the page use case. Links from banners, carousels and paragraphs go
 * through one shared handler that cleans the URL before opening it. Product lists, offers,
 * countdown groups and buy-again items are read from flows on the use case, keyed by the component
 * where needed, and shown as Compose state. The store locator and countdown branches keep
 * permission state across recompositions. Location or notification access is requested first, and
 * only then is the store fetched or a notification group subscribed.
 */
package app.ui.gandalf

import android.Manifest
import androidx.compose.foundation.ExperimentalFoundationApi
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.productlist.ProductListId
import model.GandalfColoredBannerCarouselComponent
import app.core.UrlUtils
import logging.AppLogger
import app.product.feature.OrderWarning
import components.OfferComponent
import order.consignment.ConsignmentUiModel
import app.gandalf.promo.PromoBannerBlock
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.gartetra.asw.consumer2.network.extension.product.isInStock
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.aswgandalf.model.GandalfBlockSlotComponent
import com.gartetra.aswgandalf.model.GandalfBlocksGridComponent
import com.gartetra.aswgandalf.model.GandalfBlogInspirationComponent
import com.gartetra.aswgandalf.model.GandalfBrandCarouselComponent
import com.gartetra.aswgandalf.model.GandalfBuyAgainComponent
import com.gartetra.aswgandalf.model.GandalfCMSImageComponent
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfCategoryCarouselComponent
import com.gartetra.aswgandalf.model.GandalfCategoryCarouselItemComponent
import com.gartetra.aswgandalf.model.GandalfCategoryFeatureComponent
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfContentHubTileComponent
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import com.gartetra.aswgandalf.model.GandalfExtendedBannerCarouselComponent
import com.gartetra.aswgandalf.model.GandalfFeaturedComponent
import com.gartetra.aswgandalf.model.GandalfGridLayoutComponent
import com.gartetra.aswgandalf.model.GandalfImageCarouselComponent
import com.gartetra.aswgandalf.model.GandalfLastOrderComponent
import com.gartetra.aswgandalf.model.GandalfLoyaltyComponent
import com.gartetra.aswgandalf.model.GandalfMainBannerComponent
import com.gartetra.aswgandalf.model.GandalfProductOfDayComponent
import com.gartetra.aswgandalf.model.GandalfProductRecallComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import com.gartetra.aswgandalf.model.GandalfStoreLocatorComponent
import com.gartetra.aswgandalf.model.GandalfTextComponent
import com.gartetra.aswgandalf.model.GandalfTitleComponent
import com.gartetra.aswgandalf.model.GandalfTopProductsComponent
import app.ui.common.RemoteImage
import ui.gandalf.composable.BlocksGrid
import ui.gandalf.composable.showBlogInspiration
import ui.gandalf.composable.BrandCarouselComposable
import ui.gandalf.composable.CategoryCarouselComposable
import ui.gandalf.composable.ColoredBannerCarousel
import ui.gandalf.composable.ExtendedBannerCarouselComposable
import ui.gandalf.composable.ImageCarouselComposable
import ui.gandalf.composable.LoyaltyCardComposable
import ui.gandalf.composable.MainBannerComposable
import ui.gandalf.composable.OrdersRecapComponent
import ui.gandalf.composable.ParagraphComposable
import ui.gandalf.composable.ProductOfTheDayContent
import ui.gandalf.composable.ProductRecallComposable
import ui.gandalf.composable.ProductsCarouselComposable
import ui.gandalf.composable.PromoBanner
import ui.gandalf.composable.PromoBlock
import ui.gandalf.composable.PromoShortcutComposable
import ui.gandalf.composable.QuickLinksBoxedComponent
import ui.gandalf.composable.QuickLinksComponent
import ui.gandalf.composable.StoreLocatorComponent
import ui.gandalf.composable.CountdownComposable
import ui.gandalf.composable.showLongText
import ui.gandalf.composable.showTitle
import app.myaccount.components.PersonalOffersCarouselComponent

/**
 * Renders nothing for a null component or for a type with no branch. Branches that need the use
 * case, the store state or the order list also render nothing while that value is null. Each early
 * return leaves the whole composable, which is safe only because the type check is its last
 * statement.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalFoundationApi::class)
@Composable
fun renderGandalfComponent(
    component: GandalfComponent?,
    user: User?,
    loyaltySignUpState: LoyaltySignUpState?,
    list: List<ConsignmentUiModel>?,
    storeStockState: StoreFinderState?,
    useCase: GandalfPageUseCase?,
    promoShortcut: Boolean,
    fullWidth: Boolean,
    onClickUrl: (Uri, String?) -> Unit,
    onProductSelect: (Product) -> Unit,
    onOpenProductFromList: (Product) -> Unit,
    onProductAddedToCart: (Product) -> Unit,
    onProgress: (Boolean) -> Unit,
    onRefreshCart: () -> Unit,
    onOrderWarning: (OrderWarning) -> Unit,
    onOpenClub: () -> Unit,
    onOpenLoyaltyCard: (String) -> Unit,
    onRemoveEnrollmentCard: () -> Unit,
    onOpenFolderTab: () -> Unit,
    onFetchStore: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenStore: (StoreStock) -> Unit,
    onCallStore: (StoreStock) -> Unit,
    onToggleFavoriteStore: (StoreStock) -> Unit,
    onFetchLastOrder: () -> Unit,
    onOpenOrders: () -> Unit,
    onOpenOrder: (String) -> Unit,
    onOpenPickupOrderPage: () -> Unit,
    onAddNote: (Product) -> Unit,
    onOpenPurchasedProductsInOfferList: () -> Unit,
    onComponentButtonClick: (GandalfComponent) -> Unit,
    onOpenOrderDetails: (String) -> Unit,
    onHide: (ConsignmentUiModel) -> Unit,
    onShowAllOffers: (String) -> Unit
) {
    // A null component produces no UI and no log line.
    component ?: return

    val appLogger = AppLogger.tag("HomeFragment")
    // A missing typeCode is logged as an empty string, so the format argument is never null.
    appLogger.debug("handleComponent() typeCode=%s", component.typeCode ?: "")
    // Link clicks from most components pass through here. If cleanUrl gives back null the click is
    // dropped, and a cleaned link opens with a null title.
    val onLinkText: (String) -> Unit = { link ->
        UrlUtils.cleanUrl(link)?.let { cleanUrl -> onClickUrl(Uri.parse(cleanUrl), null) }
    }

    // Kotlin takes the first matching branch, so a type that extends a type listed above it would
    // go to that earlier branch. Types with no branch fall to the empty else.
    when (component) {
        is GandalfImageCarouselComponent -> {
            // The second argument is a tracking label chosen by page type. Both a missing use case
            // and the generic page type give an empty label.
            ImageCarouselComposable(
                component,
                when (useCase?.pageType) {
                    null -> ""
                    GandalfPageType.HOME -> "homepage_caroussel"
                    GandalfPageType.FOLDER -> "weekend_deal_caroussel"
                    GandalfPageType.PAGE -> ""
                },
                onLinkText
            )
        }

        is GandalfProductOfDayComponent -> {
            // The product of the day appears only when the component has a product and isInStock
            // holds for it. Otherwise this branch renders nothing.
            component.gandalfProduct?.takeIf { it.isInStock() }?.let {
                ProductOfTheDayContent(
                    component = component,
                    product = it,
                    onProductSelected = onProductSelect,
                    onObjectWithUrlSelected = { uri -> onClickUrl(uri, null) },
                    onCartUpdated = { onRefreshCart() },
                    onProgress = onProgress,
                    onOrderWarning = onOrderWarning
                )
            }
        }

        is GandalfLoyaltyComponent -> LoyaltyCardComposable(
            user = user,
            visible = loyaltySignUpState?.canShow == true,
            onAction = onOpenClub,
            onUrlClick = onOpenLoyaltyCard,
            onDismiss = onRemoveEnrollmentCard
        )

        is GandalfTopProductsComponent -> {
            // Top products come from the use case, so without it the composable stops here.
            useCase ?: return
            // The flow is found by using the component as a map key. If no flow is registered, or
            // none has emitted yet, the carousel gets an empty list.
            val topProducts = useCase.topProductsFlows[component]?.collectAsStateWithLifecycle(initialValue = null)
            // The list id used for the carousel follows the page type. Home and folder pages get
            // different labelled ids, and generic pages share one id with no label.
            val id = when (useCase.pageType) {
                GandalfPageType.HOME -> ProductListId.Featured(label = "Top 6")
                GandalfPageType.FOLDER -> ProductListId.Folder(label = "Weektoppers")
                GandalfPageType.PAGE -> ProductListId.Page
            }
            // Prices are hidden in this carousel, and cart changes go straight to the use case.
            ProductsCarouselComposable(
                products = topProducts?.value.orEmpty(),
                title = component.header.orEmpty(),
                showPrice = false,
                listId = id,
                onUpdateCart = useCase::onCartUpdate,
                onOpenProduct = onOpenProductFromList,
                onOrderWarning = onOrderWarning,
                onAddNote = onAddNote,
                onClickUrl = { onClickUrl(Uri.parse(it), null) }
            )
        }

        is GandalfBlogInspirationComponent -> {
            // A null tile list hides the whole section, title included.
            component.gandalfTiles?.let { tiles: List<GandalfContentHubTileComponent> ->
                showBlogInspiration(
                    modifier = Modifier.padding(top = 16.dp),
                    title = component.title.orEmpty(),
                    tiles = tiles,
                    onClick = { url -> onClickUrl(Uri.parse(url), null) }
                )
            }
        }

        is GandalfCategoryCarouselComponent -> {
            // Only the first nested component decides how the carousel is drawn. A null or empty
            // list, a category-feature first item or any other first item renders nothing.
            when (component.gandalfNestedComponents?.firstOrNull()) {
                is GandalfCategoryCarouselItemComponent -> {
                    // Category carousels are hidden in full-width layouts.
                    CategoryCarouselComposable(
                        component = component,
                        visible = !fullWidth,
                        onClick = onLinkText
                    )
                }

                is GandalfPromoBannerComponent -> {
                    // Any nested item that is not a promo banner is skipped, but each banner's
                    // position stays its index in the full list. For example, [banner, category
                    // item, banner] renders two banners at positions 0 and 2.
                    component.gandalfNestedComponents?.forEachIndexed { index, componentGandalf ->
                        (componentGandalf as? GandalfPromoBannerComponent)?.let { promoBannerComponent ->
                            PromoBanner(
                                modifier = Modifier.padding(vertical = 8.dp),
                                component = promoBannerComponent,
                                position = index,
                                creativeSlotPrefix = useCase?.pageType.getTrackingLabel(),
                                onClick = onLinkText
                            )
                        }
                    }
                }

                is GandalfCategoryFeatureComponent -> {}

                else -> {}
            }
        }

        is GandalfPromoBannerComponent -> {
            // A standalone banner is always reported at position 0, with a slot prefix taken from
            // the page type.
            PromoBanner(
                component = component,
                position = 0,
                creativeSlotPrefix = useCase?.pageType.getTrackingLabel(),
                onClick = onLinkText
            )
        }

        is PromoBannerBlock -> {
            // The show-more entry is hidden on folder pages and opens the folder tab elsewhere.
            PromoBlock(
                banners = component.promoBanners,
                showMore = useCase?.pageType != GandalfPageType.FOLDER,
                creativeSlotPrefix = useCase?.pageType.getTrackingLabel(),
                onOpenBanner = onLinkText,
                onMoreBanners = onOpenFolderTab
            )
        }

        is GandalfBlocksGridComponent -> {
            // Layouts whose slot list is null are dropped, the rest are flattened into one list,
            // and only block slot items are kept. A null layout list gives null, and the grid is
            // skipped. An empty result still draws the grid with no slots.
            val slots = component.gandalfGridLayoutsComponents
                ?.mapNotNull(GandalfGridLayoutComponent::gandalfBlockSlotsComponents)
                ?.flatten()
                ?.filterIsInstance<GandalfBlockSlotComponent>()

            slots?.let {
                // Product clicks, URL clicks and add-to-cart events go to the grid without the
                // shared link cleaning.
                BlocksGrid(component, it, onProductSelect, onClickUrl, onProductAddedToCart)
            }
        }

        is GandalfStoreLocatorComponent -> {
            // Without store state nothing is drawn, and no location permission is requested.
            storeStockState ?: return
            // Coarse and fine location are requested together, and both must be granted before
            // allPermissionsGranted is true.
            val permissions = rememberMultiplePermissionsState(
                listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            )
            // The request is launched once when the component enters the composition while any
            // location permission is still missing.
            LaunchedEffect(Unit) {
                if (!permissions.allPermissionsGranted) permissions.launchMultiplePermissionRequest()
            }
            // Fetch the store once location access has been granted
            LaunchedEffect(key1 = permissions) {
                // snapshotFlow emits the current value first and then each change. So a store
                // fetch starts at once if access was already granted, and again each time access
                // turns granted.
                snapshotFlow { permissions.allPermissionsGranted }
                    .collect { granted -> if (granted) onFetchStore() }
            }
            // hasPermission is read during composition, so the component redraws when the
            // permission result arrives. The favourite toggle does nothing while the state holds
            // no store.
            StoreLocatorComponent(
                storeState = storeStockState,
                hasPermission = permissions.allPermissionsGranted,
                isLocationEnabled = storeStockState.locationAvailability.isLocationAvailable,
                onRequestPermissions = {
                    if (permissions.shouldShowRationale) {
                        // While the system still allows a rationale, the dialog is shown again.
                        // Otherwise the request is sent to the app settings, where the user can
                        // grant access by hand.
                        permissions.launchMultiplePermissionRequest()
                    } else {
                        onOpenSettings()
                    }
                },
                onRequestLocation = onFetchStore,
                onOpenStore = onOpenStore,
                onCallStore = onCallStore,
                onToggleFavorites = { storeStockState.store?.let { onToggleFavoriteStore(it) } }
            )
        }

        is GandalfLastOrderComponent -> {
            // The fetch is keyed on Unit, so it runs once each time the component enters
            // composition. It sits before the null check so that a missing list still starts the
            // load.
            LaunchedEffect(Unit) { onFetchLastOrder() }
            // Nothing is shown until the consignments arrive. The fetch above is not relaunched
            // when they do.
            list ?: return
            OrdersRecapComponent(
                modifier = Modifier.fillMaxWidth(),
                consignments = list,
                onOpenOrderDetails = onOpenOrderDetails,
                onHide = onHide
            )
        }

        is GandalfTextComponent -> showLongText(component) { uri, title -> onClickUrl(uri, title) }

        is GandalfFeaturedComponent -> renderQuickLinks(featuredComponent = component, onClickUrl = onClickUrl)

        is GandalfQuickLinksComponent -> {
            // The promoShortcut flag replaces the normal quick links with the shortcut composable,
            // which routes clicks through the link cleaner.
            if (promoShortcut) PromoShortcutComposable(component = component, onClick = onLinkText)
            else renderQuickLinks(gandalfQuickLinks = component, onClickUrl = onClickUrl)
        }

        is GandalfCountdownComponent -> {
            useCase ?: return
            // Until the flow emits, no group counts as selected.
            val selectedGroups by useCase.notificationGroups.collectAsStateWithLifecycle(initialValue = emptySet())

            // Notification permission is a runtime permission only from API 33. On older devices
            // the state is null and toggles go straight to the use case.
            val notificationPermissionState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
            } else null

            // Group waiting for the notification permission before it is subscribed
            var countdownGroup by remember { mutableStateOf<String?>(null) }

            // The effect restarts whenever the permission status changes. Once it is granted, a
            // waiting group is toggled and cleared so it runs only once. After a denial the group
            // stays stored. Trace: a tap without permission stores the group and opens the dialog,
            // then granting it subscribes that group here.
            LaunchedEffect(notificationPermissionState?.status) {
                if (notificationPermissionState?.status?.isGranted == true) {
                    countdownGroup?.let {
                        useCase.toggleNotificationsGroup(it)
                        countdownGroup = null
                    }
                }
            }

            // The countdown helper is found by using the component as a key and may be null. The
            // composable gets whatever is there.
            val countdown = useCase.countdownComponents[component]
            CountdownComposable(
                component = component,
                countdownUseCase = countdown,
                selectedGroups = selectedGroups,
                modifier = Modifier.padding(16.dp),
                onToggleNotification = {
                    val gandalfGroups = component.gandalfGroups
                    gandalfGroups?.let {
                        // If the component has no groups, the tap is ignored. With the permission
                        // state present but not granted, the group is saved for the effect above
                        // instead of being toggled now.
                        if (notificationPermissionState != null) {
                            if (!notificationPermissionState.status.isGranted) {
                                countdownGroup = it
                                notificationPermissionState.launchPermissionRequest()
                            } else {
                                useCase.toggleNotificationsGroup(it)
                            }
                        } else {
                            useCase.toggleNotificationsGroup(it)
                        }
                    }
                }
            )
        }

        is GandalfExtendedBannerCarouselComponent -> {
            ExtendedBannerCarouselComposable(
                component = component,
                onClickUrl = onLinkText,
                onComponentButtonClick = onComponentButtonClick
            )
        }

        is GandalfProductRecallComponent -> {
            // The button reports the whole component to the screen, not a URL.
            ProductRecallComposable(
                modifier = Modifier.padding(horizontal = 16.dp),
                component = component,
                onClick = { onComponentButtonClick(component) }
            )
        }

        is GandalfBuyAgainComponent -> {
            useCase ?: return
            // This local list holds buy-again products and hides the consignment parameter of the
            // same name. It stays empty until the flow emits.
            val list = useCase.buyAgainFlow.collectAsStateWithLifecycle(initialValue = null).value.orEmpty()
            val id = when (useCase.pageType) {
                // Home and folder pages use different list id types with the same label. Generic
                // pages share the unlabelled page id.
                GandalfPageType.HOME -> ProductListId.Featured(label = "Eerder gekocht")
                GandalfPageType.FOLDER -> ProductListId.Folder(label = "Eerder gekocht")
                GandalfPageType.PAGE -> ProductListId.Page
            }
            // The footer text comes from the component's own button text, or else from its nested
            // button. A footer tap opens the purchased products in the offer list, and the
            // quantity callback goes to the use case's toggleWishlist.
            ProductsCarouselComposable(
                products = list,
                title = component.header.orEmpty(),
                footer = component.buttonText ?: component.button?.buttonText,
                showPrice = true,
                listId = id,
                onUpdateCart = useCase::onCartUpdate,
                onCartUpdate = { product, quantity, listId -> useCase.toggleWishlist(product, quantity, listId) },
                onOpenProduct = onOpenProductFromList,
                onOrderWarning = onOrderWarning,
                onAddNote = onAddNote,
                onClickUrl = { onClickUrl(Uri.parse(it), null) },
                onFooterClick = onOpenPurchasedProductsInOfferList
            )
        }

        is GandalfTitleComponent -> showTitle(Modifier.padding(horizontal = 16.dp), component)

        is GandalfCMSParagraphComponent -> {
            ParagraphComposable(
                modifier = Modifier.padding(horizontal = 16.dp),
                component = component,
                onOpenUrl = onLinkText
            )
        }

        is GandalfMainBannerComponent -> {
            MainBannerComposable(
                modifier = Modifier.padding(horizontal = 16.dp),
                component = component,
                onClick = onLinkText
            )
        }

        is GandalfColoredBannerCarouselComponent -> {
            ColoredBannerCarousel(
                component = component,
                visible = !fullWidth,
                onClick = onLinkText
            )
        }

        is GandalfBrandCarouselComponent -> BrandCarouselComposable(component = component, visible = !fullWidth, onClick = onLinkText)

        is GandalfCMSImageComponent -> {
            // 1.7777778 is 16 divided by 9, so the image keeps a 16:9 frame and is cropped to fill
            // it. A null media URL is passed on as it is.
            RemoteImage(
                url = component.media?.url,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .aspectRatio(1.7777778f),
                contentScale = ContentScale.Crop,
            )
        }

        is OfferComponent -> {
            useCase ?: return
            // The offers state is collected with its current value, so it needs no initial value
            // here.
            val offersState by useCase.uiState.collectAsStateWithLifecycle()
            // First category referenced by this component that still has offers to show
            val offerCategory = offersState.offers
                ?.find { category -> component.offers?.any { it.categoryId == category.id } == true }
                ?.takeIf { !it.categories.isNullOrEmpty() }
            // find stops at the first matching category. If that category has no sub-categories,
            // nothing is shown, even when a later category in the state also matches this
            // component.
            offerCategory?.let { category ->
                PersonalOffersCarouselComponent(
                    modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
                    component = component,
                    offers = category,
                    onActivateOffer = { offerId -> useCase.activateOffer(offerId) },
                    activatedOfferNumbers = offersState.activatedOfferIds.orEmpty().toList(),
                    pendingOfferNumbers = offersState.pendingOfferIds.orEmpty().toList(),
                    showHighlighBorder = component.isSelected,
                    showAllText = component.buttonText,
                    onOfferClick = { offerId -> useCase.removeOffer(offerId) },
                    onShowAll = {
                        useCase.trackShowAllOffers()
                        onShowAllOffers(component.allOffersLink.orEmpty())
                    },
                    onCarouselItemClick = onLinkText,
                    // Promotion tracking is not handled on this page
                    onTrackPromo = { _, _, _, _, _ -> }
                )
            }
        }

        else -> { }
    }
}

/**
 * Builds the creative-slot prefix for promo banners. Folder and generic pages share one label, and
 * a missing page type gives an empty string.
 */
private fun GandalfPageType?.getTrackingLabel(): String {
    return when (this) {
        null -> ""
        GandalfPageType.HOME -> "promotion_banner"
        GandalfPageType.FOLDER, GandalfPageType.PAGE -> "promotion"
    }
}

/**
 * Renders either quick links or a featured component. Callers pass exactly one of them, and the
 * other stays null.
 */
@Composable
private fun renderQuickLinks(
    gandalfQuickLinks: GandalfQuickLinksComponent? = null,
    featuredComponent: GandalfFeaturedComponent? = null,
    onClickUrl: (Uri, String?) -> Unit,
) {
    // The layout check ignores case, so "Boxed" also matches. When only a featured component is
    // given, the quick links are null, so the default list layout is used.
    if (gandalfQuickLinks?.layout?.lowercase() == "boxed") {
        QuickLinksBoxedComponent(
            component = gandalfQuickLinks,
            linkClickListener = { uri, title -> onClickUrl(uri, title) }
        )
    } else {
        // This branch handles every layout other than boxed, plus the featured-component case,
        // passing both values on as they are.
        QuickLinksComponent(
            component = gandalfQuickLinks,
            featuredComponent = featuredComponent,
            linkClickListener = { uri, title -> onClickUrl(uri, title) }
        )
    }
}
