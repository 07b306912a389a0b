/*
 * Turns catalog Product models into ProductUiState values for single product pages, product lists
 * and paged listings. Each public flow builder combines the product data with the shared wishlist
 * codes, the user, the notify-me interest codes and the cart state, and the single product flow
 * also uses marketplace state. Every builder then passes these values to mapProductUiState. The
 * single product flow also builds the detail sections (ApdItem) as HTML strings from the product's
 * attributes and localized resources. Cart quantity updates are launched in the injected scope and
 * report their outcome only through callbacks.
 */
package app.offers

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.map
import app.ui.common.CustomerType
import com.gartetra.asw.consumer2.network.extension.product.isOutOfStock
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import app.productlist.actions.ItemRowCount
import nl.brisavio.customer.app.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.core.CoreDefaults.appContext
import app.product.feature.ApdItem
import app.product.feature.ApdRow
import app.product.feature.ApdSection
import app.product.feature.LabelAttributeGroup
import app.product.feature.ProductFeatureType
import app.product.feature.ProductFeatureType.*
import app.product.feature.ProductIndicatorType
import app.ui.plp.PlpProductUiModel
import productinfo.detailPairs
import productinfo.hasOfflineNotes
import productinfo.isTemporarilyOutOfStock
import productinfo.parseDigitalInfo
import productinfo.shortDescription
import productinfo.specifications
import productinfo.toVideoUrl
import app.network.repository.CartRepository
import app.uimodel.CartState
import app.network.repository.MarketplaceRepository
import app.network.repository.MarketplaceState
import app.network.repository.NotifyProductsRepository
import app.network.repository.WishlistRepository
import app.productlist.ProductListId

/**
 * Open so that subclasses can reuse the protected mapProductUiState. The injected scope hosts the
 * two shared flows below and runs the coroutines started by updateCartQuantity.
 */
open class ProductUseCase(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val cartRepository: CartRepository,
    private val wishlistRepository: WishlistRepository,
    private val marketplaceRepository: MarketplaceRepository,
    private val notifyProductsRepository: NotifyProductsRepository,
) {

    /**
     * Reduces the wishlist to the codes of the products on it. Entries without a product or a code
     * are skipped, and a missing wishlist gives an empty list. WhileSubscribed with replay 1 lets
     * all flows built here share one upstream collection, and a new collector gets the latest list
     * at once.
     */
    private val wishlistCodes: SharedFlow<List<String>> = wishlistRepository.wishlistState
        .map { state -> state.wishlist?.entries?.mapNotNull { it.product?.code } ?: emptyList() }
        .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Only states with a non-null interests list get through. Any combine that includes this flow
     * therefore emits nothing until the repository provides such a list.
     */
    private val productInterestCodes: SharedFlow<List<String>> = notifyProductsRepository.state
        .mapNotNull { it.interests }
        .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Re-emits the detail page state for one product whenever any of the five sources changes,
     * with the work running on Dispatchers.Default. The user comes from a LiveData turned into a
     * flow, and a null user later counts as logged out.
     */
    fun createSingleUiStateFlow(product: Product): Flow<ProductUiState> = combine(
        wishlistCodes,
        ConsumerApp.get().user.asFlow(),
        productInterestCodes,
        cartRepository.state,
        marketplaceRepository.state
    ) { wishlist, user, productInterests, cartState, marketplaceState ->
        val dynamicUSPItems: List<ProductFeatureType> = when {
            // The first matching flag wins, in the order home-delivery-only, digital, loyalty,
            // pharmacy, marketplace. For example, a product with both digitalProduct and pharmacy
            // set gets the digital list. A null flag counts as false because each flag is compared
            // with == true.
            product.homeDeliveryOnly == true -> listOf(PDP_NEXT_DAY_DELIVERY, PDP_FREE_SHIPPING_THRESHOLD, PDP_FREE_RETURN, PDP_GRATIS_POINTS)
            product.digitalProduct == true -> listOf(PDP_3_HOURS_TICKET_DELIVERY, PDP_GRATIS_POINTS)
            product.isLoyaltyProduct == true -> listOf(PDP_REDEEM_LOYALTY_POINTS, PDP_GRATIS_POINTS)
            product.pharmacy == true -> listOf(PDP_NEXT_DAY_DELIVERY, PDP_STORE_PICKUP, PDP_FREE_SHIPPING_THRESHOLD, PDP_FREE_RETURN)
            // A marketplace product with a non-blank uspMessage1 gets USP_PLACEHOLDER first in its
            // list. The message text itself is delivered separately through dynamicUSPItems below.
            product.marketplaceProduct == true && !product.uspMessage1.isNullOrBlank() -> listOf(
                USP_PLACEHOLDER, PDP_MARKETPLACE_FREE_SHIPPING_THRESHOLD, PDP_MARKETPLACE_FREE_RETURN, PDP_GRATIS_POINTS)
            product.marketplaceProduct == true -> listOf(PDP_MARKETPLACE_FREE_SHIPPING_THRESHOLD, PDP_MARKETPLACE_FREE_RETURN, PDP_GRATIS_POINTS)
            else -> listOf(PDP_NEXT_DAY_DELIVERY, PDP_STORE_PICKUP, PDP_FREE_SHIPPING_THRESHOLD, PDP_FREE_RETURN, PDP_GRATIS_POINTS)
        }
        // Sections are also chosen by the first matching flag, but in a different order from the
        // USP list: pharmacy comes before digital. Home-delivery-only is not checked here, so such
        // products get the default section list.
        val apdItems: List<ApdItem> = when {
            product.pharmacy == true -> listOf(
                buildDescriptionSection(product), buildAdditionalInfoSection(product), buildDeliverySection(product))
            product.digitalProduct == true -> listOf(
                buildDescriptionSection(product), buildAdditionalInfoSection(product), buildDigitalSection(product))
            product.isLoyaltyProduct == true -> listOf(
                buildDescriptionSection(product), buildDeliverySection(product))
            product.marketplaceProduct == true -> mutableListOf(
                buildDescriptionSection(product)).also {
                val marketplaceItem = buildMarketplaceSection(product, marketplaceState)
                // When the shop details are not yet in marketplaceState, this asks the repository
                // to load the shop. If that later changes marketplaceRepository.state, the combine
                // block runs again and can then add the section.
                if (marketplaceItem != null) it.add(marketplaceItem) else marketplaceRepository.loadShopForProduct(product)
            }
            else -> mutableListOf(
                buildDescriptionSection(product), buildAdditionalInfoSection(product),
                ApdItem("0", "placeholder"), buildDeliverySection(product),
            ).also { section ->
                // Index 2 is reserved for the extended attributes section, dropped when there is none
                val weAItem = buildExtendedAttributesSection(product)
                // For example, a product without matching extended attributes ends up with
                // description, additional info and delivery, in that order.
                if (weAItem != null) section[2] = weAItem else section.removeAt(2)
            }
        }
        // mapProductUiState fills the fields shared with the list flows. The copy then sets the
        // three fields that only the detail page uses.
        val uiState = mapProductUiState(product, cartState, wishlist, user, productInterests)
        uiState.copy(
            uspItems = dynamicUSPItems,
            dynamicUSPItems = when {
                product.marketplaceProduct == true
                    && !product.uspMessage1.isNullOrBlank() -> {
                        // The non-null assertion relies on the non-blank check just above. Only
                        // the first character is upper-cased, so "free shipping" becomes "Free
                        // shipping".
                        val text = product.uspMessage1!!.replaceFirstChar { it.uppercase() }
                        listOf(Pair(text, R.drawable.ic_social))
                    }
                else -> emptyList()
            },
            apdItems = apdItems
        )
    }.flowOn(Dispatchers.Default)

    /** Build the delivery information section. */
    private fun buildDeliverySection(product: Product): ApdItem {
        // Strings here are resolved through appContext() and not through the injected context.
        fun getString(id: Int) = appContext().getString(id)
        // The localized label serves as both the item id and its name.
        val title = getString(R.string.pdp_additional_product_details_delivery_label)
        return ApdItem(
            id = title,
            name = getString(R.string.pdp_additional_product_details_delivery_label),
            sections = listOf(
                ApdSection(
                    rows = listOf(ApdRow(data = product.deliveryInfo ?: ""))
                )
            )
        )
    }

    /** Build the digital product section. */
    private fun buildDigitalSection(product: Product): ApdItem {
        fun getString(id: Int) = appContext().getString(id)
        val title = getString(R.string.pdp_additional_product_details_digital_information_label)
        // Falls back to the section label when the product has no digitalInfoTitle.
        val subtitle = product.digitalInfoTitle ?: getString(R.string.pdp_additional_product_details_digital_information_label)
        // Text from the first "<iframe " onward is dropped, and the whole string is kept if there
        // is none. The embedded video is taken separately from the full digitalInfo by
        // parseDigitalInfo and passed on as digitalVideoExternal.
        val digitalInfoFixed = product.digitalInfo?.substringBefore("<iframe ")
        val digitalVideoExternal = parseDigitalInfo(product.digitalInfo).toVideoUrl()
        val description = StringBuilder().also { sb ->
            sb.append(digitalInfoFixed.orEmpty())
        }.toString()
        return ApdItem(
            id = title,
            name = subtitle,
            sections = listOf(ApdSection(rows = listOf(ApdRow(data = description)))),
            digitalVideoExternal = digitalVideoExternal
        )
    }

    /** Build the extended attribute section. */
    private fun buildExtendedAttributesSection(product: Product): ApdItem? {
        // Returns null when no attribute matches, which lets the caller remove the reserved index
        // 2.
        val title = appContext().getString(R.string.pdp_additional_product_details_additional_information_label)
        // One attribute per indicator type: the first one with that code and a non-blank value
        val sections = ProductIndicatorType.entries.mapNotNull { indicatorType ->
            product.extendedAttributes?.firstOrNull { it.code == indicatorType.getCode() && !it.value.isNullOrBlank() }
        }
        // The sections follow the declaration order of ProductIndicatorType.entries, with at most
        // one section per indicator type.
        return if (sections.isEmpty()) null else ApdItem(
                id = title,
                name = title,
                sections = sections.map {
                    // Each indicator code needs a string resource with this exact name.
                    // getIdentifier returns 0 for an unknown name, and getString then throws,
                    // because this lookup is not inside runCatching.
                    val rowTitle = appContext().getString(appContext().resources.getIdentifier("pdp_additional_product_details_additional_information_${it.code}_title", "string", appContext().packageName))
                    // The non-null assertion is backed by the non-blank filter above.
                    ApdSection(rows = listOf(ApdRow(title = rowTitle, data = it.value!!)))
                }
            )
    }

    /** Build the description section consistent across all product types. */
    private fun buildDescriptionSection(product: Product): ApdItem {
        val title = appContext().getString(R.string.description)
        // BR separates blocks with a blank line. BOLD_OPEN turns a label into bold text followed
        // by a single line break.
        @Suppress("LocalVariableName") val BR = "<br /><br />"
        fun String.BOLD_OPEN() = "<b>" + this + "</b><br />"
        val description = StringBuilder()
        // Each block is added only when it is non-blank and is followed by BR. For example, with
        // only a description "X" and an ean "123", the result is "X<br /><br /><b>label</b><br
        // />123<br /><br />".
        if (!shortDescription(product).isNullOrBlank()) {
            description.append(shortDescription(product))
            description.append(BR)
        }
        if (!product.description.isNullOrBlank()) {
            description.append(product.description)
            description.append(BR)
        }
        if (!product.ean.isNullOrBlank()) {
            description.append(appContext().getString(R.string.pdp_tmp_product_ean_item_number).BOLD_OPEN())
            description.append(product.ean)
            description.append(BR)
        }
        if (!specifications(product).isNullOrBlank()) {
            description.append(appContext().getString(R.string.pdp_tmp_product_specifications_label).BOLD_OPEN())
            description.append(specifications(product))
            description.append(BR)
        }
        val pairs = detailPairs(product)
        // BR goes between detail pairs but not after the last one. The string therefore ends
        // without a break only when pairs exist; otherwise it ends with the BR of the last block.
        pairs?.forEachIndexed { i, pair ->
            description.append(pair.first.BOLD_OPEN())
            description.append(pair.second)
            if (pairs.lastIndex != i) description.append(BR)
        }
        return ApdItem(
            id = title,
            name = title,
            sections = listOf(
                ApdSection(
                    rows = listOf(ApdRow(data = description.toString()))
                )
            ),
        )
    }

    /** Build the product label information section, grouped by attribute group. */
    private fun buildAdditionalInfoSection(product: Product): ApdItem {
        val title = appContext().getString(R.string.pdp_additional_product_details_product_label_information_label)
        val attributes = appContext().getString(R.string.pdp_additional_product_details_product_label_information_attributes)
        // Builds one section per LabelAttributeGroup, in declaration order. Rows keep the
        // product's own attribute order and include only codes in that group that have a non-blank
        // value.
        val groups = LabelAttributeGroup.entries.map {
            val codes = it.getAttributes().map { attr -> attr.getCode() }
            val rows = mutableListOf<ApdRow>()
            product.extendedAttributes?.filter { ea -> codes.contains(ea.code) && !ea.value.isNullOrBlank() }
                ?.forEach { ea ->
                    val subTitle = runCatching {
                        appContext().resources.getIdentifier(
                            "pdp_additional_product_details_product_label_information_attribute_${ea.code?.lowercase()}_title",
                            "string",
                            appContext().packageName
                        ).let { id -> appContext().getString(id) }
                    }.getOrDefault("")
                    val newRow =
                        ApdRow(title = subTitle, data = ea.value!!)
                    rows.add(newRow)
                }
            // A group with no matching attributes is left out completely, and filterNotNull
            // removes it below.
            if (rows.isEmpty()) return@map null
            val localizedTitle = runCatching {
                appContext().resources.getIdentifier(
                    "pdp_additional_product_details_product_label_information_group_${it.getCode().lowercase()}_title",
                    "string",
                    appContext().packageName
                ).let { id -> appContext().getString(id) }
            }.getOrDefault("")
            ApdSection(title = localizedTitle, rows = rows)
        }.filterNotNull()
        // A fixed introductory row is inserted at index 0. The item therefore always has at least
        // one section and is always returned, even when no group matched.
        val sections = groups.toMutableList().apply { add(0,
                ApdSection(rows = listOf(ApdRow(data = attributes)))) }
        return ApdItem(
                id = title,
                name = title,
                sections = sections
            )
    }

    private fun buildMarketplaceSection(product: Product, marketplaceState: MarketplaceState): ApdItem? {
        // Returns null at the first missing piece: the best offer, its shop id, or the details for
        // that shop in the current state. The caller uses null as the signal to request loading.
        val offer = product.offersSummary?.bestOffer ?: return null
        val shopId = offer.shopId ?: return null
        val shopDetails = marketplaceState.details.firstOrNull { it.id == shopId } ?: return null
        // Uses the injected context, whereas the other builders use appContext(). The title and
        // subtitle come from the same resource.
        val deliveryShippingReturnsSectionTitle = context.getString(R.string.pdp_additional_product_details_delivery_label)
        val deliveryShippingReturnsSubTitle = context.getString(R.string.pdp_additional_product_details_delivery_label)
        val rows = mutableListOf<ApdRow>()
        // A row is added only when both the label and the text are present, so the single section
        // can end up with no rows.
        shopDetails.deliveryInfoLabel?.let { label -> shopDetails.deliveryInformation?.let { row -> rows.add(ApdRow(label, row)) } }
        shopDetails.returnPolicyLabel?.let { label -> shopDetails.returnPolicy?.let { row -> rows.add(ApdRow(label, row)) } }
        val deliveryShippingReturnsSection = ApdSection(
            rows = rows.toList()
        )
        return ApdItem(
            id = deliveryShippingReturnsSectionTitle,
            name = deliveryShippingReturnsSubTitle,
            sections = listOf(deliveryShippingReturnsSection)
        )
    }

    /**
     * List variant with four sources and no marketplace state. Each change re-emits the whole
     * list, remapped from scratch.
     */
    fun createMultipleUiStateFlow(products: List<Product>, onlyAvailableProducts: Boolean, alwaysEnableOfflineNotes: Boolean = false): Flow<List<ProductUiState>> =
        combine(
            ConsumerApp.get().user.asFlow(),
            wishlistCodes,
            productInterestCodes,
            cartRepository.state,
        ) { user, wishlist, productInterests, cartState ->
            products.mapNotNull { product ->
                when (onlyAvailableProducts) {
                    true -> when {
                        // When onlyAvailableProducts is set, products flagged out of stock or
                        // without a price value are dropped, so the output can be shorter than the
                        // input. A product whose stock level is only below the minimum order
                        // quantity still passes here.
                        product.isOutOfStock || product.price?.value == null -> null
                        else -> mapProductUiState(product, cartState, wishlist, user, productInterests, alwaysEnableOfflineNotes)
                    }

                    false -> mapProductUiState(product, cartState, wishlist, user, productInterests, alwaysEnableOfflineNotes)
                }
            }
        }.flowOn(Dispatchers.Default)

    /**
     * Shared mapping behind all three flow builders. alwaysEnableOfflineNotes only affects
     * isOfflineNoteEnabled.
     */
    protected fun mapProductUiState(
        product: Product, cartState: CartState, wishlist: List<String>,
        user: User?, productInterestCodes: List<String>, alwaysEnableOfflineNotes: Boolean = false
    ): ProductUiState {
        // The cart entry is the first one whose product code matches this product.
        val cartItem = cartState.cart?.entries?.firstOrNull { it.product?.code == product.code }
        // The limits on the cart entry's product take priority over the catalog product's, and 0
        // means unset. An unset maximum becomes null, and an unset minimum becomes 1. For example,
        // a cart minimum of null with a product minimum of 3 gives 3, while a minimum of 0 gives
        // 1.
        val cartMaxOrderQuantity = (cartItem?.product?.maxOrderQuantity ?: product.maxOrderQuantity)
            ?.takeIf { it != 0 }
        val orderMinOrderQuantity = (cartItem?.product?.minOrderQuantity ?: product.minOrderQuantity)
            ?.takeIf { it != 0 } ?: 1
        // A product counts as out of stock when the extension says so, or when its known stock
        // level is below the minimum order quantity. For example, a minimum of 6 with stockLevel 4
        // gives true. An unknown stock level gives false.
        val isOutOfStock = if (product.isOutOfStock)
            true else product.stock?.stockLevel?.toLong()?.let {
                quantityInStock -> orderMinOrderQuantity > quantityInStock } ?: false
        return ProductUiState(
            product = product,
            quantity = cartItem?.quantity?.toInt() ?: 0,
            cartMaxOrderQuantity = cartMaxOrderQuantity,
            cartMinOrderQuantity = orderMinOrderQuantity,
            notifyStatus = when {
                // The list holds only non-null strings, so contains cannot match a null code. This
                // backs the non-null assertion.
                productInterestCodes.contains(product.code) -> ScanResult.Code(product.code!!)
                else -> ScanResult.None
            },
            hasWishlist = product.displayOnly != true && product.isLoyaltyProduct != true && product.marketplaceProduct != true,
            inWishlist = product.code != null && wishlist.contains(product.code),
            isLoggedUser = user != null,
            isLoyaltyUser = user?.loyalty == true,
            loyaltyPointsBalance = user?.loyaltyInformation?.pointsBalance?.toIntOrNull() ?: 0,
            stockLevel = product.stock?.stockLevel?.toInt(),
            isOutOfStock = isOutOfStock,
            outOfStockLabel = when (isOutOfStock) {
                // Temporarily out-of-stock products and digital, loyalty and marketplace products
                // get the temporarily-out-of-stock label. Any other out-of-stock product gets the
                // soon-available-online label.
                true -> when (when {
                    isTemporarilyOutOfStock(product) -> false
                    product.digitalProduct == true
                            || product.isLoyaltyProduct == true
                            || product.marketplaceProduct == true -> false
                    else -> true
                }) {
                    true -> context.getString(R.string.soon_available_online)
                    false -> context.getString(R.string.temporarily_out_of_stock)
                }
                false -> null
            },
            isOfflineNoteEnabled = isOutOfStock && (hasOfflineNotes(product) || alwaysEnableOfflineNotes),
            cartProductType = when {
                product.isLoyaltyProduct == true -> CustomerType.LOYALTY
                // Loyalty is checked first. A multi-buy product without multiBuyValues is treated
                // as NORMAL.
                product.multiBuy == true -> when (product.multiBuyValues.isNullOrEmpty()) {
                    true -> CustomerType.NORMAL
                    false -> CustomerType.MULTI_BUY
                }
                else -> CustomerType.NORMAL
            },
            medicalInfo = when (product.pharmacy == true) {
                // Medical info is built only for pharmacy products and is null otherwise.
                false -> null
                true -> {
                    val formulationLabel = appContext().getString(R.string.pdp_pharmacy_product_medical_information_formulation)
                    // All six rows are always present in this fixed order, even when their data or
                    // link is null. The OTC warning appears both here and as a top-level field.
                    val formulationTableContent = listOf(
                        ApdRow(title = product.usesTitle ?: "", data = product.uses?.formatTableHtml()),
                        ApdRow(title = product.otcProductIndicatorTitle, data = product.pharmacyOtcWarning?.formatTableHtml()),
                        ApdRow(title = product.formulationTitle, data = product.formulation?.formatTableHtml()),
                        ApdRow(title = product.informativeText1Title, data = product.informativeText1?.formatTableHtml()),
                        ApdRow(title = product.documentationUrlTitle, link = product.documentationUrl),
                        ApdRow(title = product.consultDoctorTitle, link = product.consultDoctorUrl),
                    )
                    // The personal-advice row appends the consult label after the advice, so the
                    // row text is never empty even without advice.
                    ProductMedicalInfo(
                        otcWarningTitle = product.medicalInfoOtcWarningTitle,
                        pharmacyOtcWarning = product.pharmacyOtcWarning?.formatTableHtml(),
                        apdItems = listOf(
                            ApdItem(
                                id = formulationLabel,
                                name = formulationLabel,
                                sections = listOf(ApdSection(rows = formulationTableContent)),
                            ),
                            ApdItem(
                                id = appContext().getString(R.string.pdp_pharmacy_product_medical_information_personal_advice),
                                name = product.personalAdviceTitle,
                                sections = listOf(ApdSection(rows = listOf(ApdRow(data =
                                "${product.personalAdvice?.formatTableHtml().orEmpty()}${appContext().getString(R.string.pdp_pharmacy_product_medical_information_consult_label)}")))),
                            )
                        ),
                    )
                }
            }
        )
    }

    /**
     * Adds six non-breaking spaces after each cell and a break after each row. For example,
     * "<tr><td>a</td><td>b</td></tr>" becomes "<tr><td>a</td>" followed by six non-breaking
     * spaces, then "<td>b</td>" followed by six more, then "</tr><br/>".
     */
    private fun String.formatTableHtml(): String = this
        .replace("</td>", "</td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
        .replace("</tr>", "</tr><br/>")

    /**
     * Paging variant that maps each page item with the same rules and then copies the
     * listing-specific fields from that item. A new PagingData is emitted whenever any source
     * changes.
     */
    @Suppress("unused")
    fun createUiStatePagingDataFlow(
        pagingDataFlow: Flow<PagingData<PlpProductUiModel>>
    ): Flow<PagingData<ProductUiState>> = combine(
        pagingDataFlow,
        ConsumerApp.get().user.asFlow(),
        wishlistCodes,
        productInterestCodes,
        cartRepository.state,
    ) { pagingData, user, wishlist, productInterests, cartState ->
        pagingData.map { item ->
            mapProductUiState(item.product, cartState, wishlist, user, productInterests).copy(
                isSponsored = item.isSponsored,
                plpRenderingType = item.renderingType,
                rendering = item.rendering,
                criteoBeacon = item.criteoBeacon,
                bannerPage = item.bannerPage,
            )
        }
    }.onStart {
        // Emits an empty page with not-loading states right away, so collectors do not wait until
        // all five sources have emitted. endOfPaginationReached is false for every direction.
        val notLoading = LoadState.NotLoading(endOfPaginationReached = false)
        emit(PagingData.empty(LoadStates(notLoading, notLoading, notLoading)))
    }.flowOn(Dispatchers.Default)

    @Suppress("unused")
    fun updateCartQuantity(
        product: Product,
        quantity: Int,
        onQuantityExceeded: (Int) -> Unit,
        onQuantityUpdate: () -> Unit,
        onQuantityUpdateError: () -> Unit = {}
    ) {
        // Launched in the injected scope, so the callbacks run in whatever context that scope
        // uses.
        coroutineScope.launch {
            // Any non-Success result calls the error callback. A Success whose data is not a
            // CartModification calls none of the callbacks.
            when (val result = cartRepository.updateQuantity(product, quantity)) {
                is CartRepository.Result.Success -> (result.data as? CartModification)?.also { cartModification ->
                    when (cartModification.statusCode) {
                        "maxOrderQuantityExceeded" -> {
                            val maxOrderQuantity = product.maxOrderQuantity
                            val maxQuantity = when (maxOrderQuantity) {
                                // When the product has no maximum (null or 0), the limit comes
                                // from the server's quantityAdded, then from a fixed default of
                                // 15. For example, a maximum of 0 with quantityAdded 10 reports
                                // 10.
                                null, 0 -> cartModification.quantityAdded?.toInt() ?: 15
                                else -> maxOrderQuantity
                            }
                            onQuantityExceeded(maxQuantity)
                        }

                        else -> onQuantityUpdate()
                    }
                }

                else -> onQuantityUpdateError()
            }
        }
    }

    /**
     * Delegates the subscription check for one product code to the notify repository.
     */
    suspend fun isNotifyMeSubscribed(productCode: String) =
        notifyProductsRepository.isSubscribed(productCode)

    /**
     * Returns true only when the repository returns true. Both false and null map to false.
     */
    suspend fun toggleWishlist(
        product: Product, index: Int?, listId: ProductListId,
        isSponsored: Boolean, visualization: ItemRowCount?
    ) = wishlistRepository.toggleWishlist(product, index, listId, isSponsored, visualization) == true
}
