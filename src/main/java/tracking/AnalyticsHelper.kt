package tracking

import android.net.Uri
import analytics.AnalyticsTracker
import app.product.feature.ProductClickEvent
import app.ui.plp.ProductListViewModel
import cart.CartAddEvent
import cart.CartRemoveEvent
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfImage
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import app.productlist.ProductListId
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.model.PLPType
import promotion.PromotionClickEvent
import promotion.PromotionViewEvent
import search.ResultPageHeaderEvent

/** The app's analytics helpers; callers name them AnalyticsHelper.x. */
object AnalyticsHelper {

/**
 * Takes the last path segment of the image url, removes every ".png" in it and cuts it to 256
 * chars. Null when the image, its url or the segment is null. E.g. ".../banner.png" gives
 * "banner".
 */
fun imageNameOf(gandalfImage: GandalfImage?): String? =
    gandalfImage?.url?.let {
        // Drop the file extension.
        val rawName = Uri.parse(it).lastPathSegment?.replace(".png", "")
        // Restrict the length.
        rawName?.take(256)
    }

/**
 * Same result as imageNameOf, but takes the url string directly.
 */
fun imageNameFromUrl(url: String?): String? =
    url?.let {
        // (Copied from above.)
        // Drop the file extension.
        val rawName = Uri.parse(it).lastPathSegment?.replace(".png", "")
        // Restrict the length.
        rawName?.take(256)
    }

/**
 * Returns a promotion id for the given url: the promotion code, the page code or the search text
 * of the resolved url, or else the resolved url itself, followed by a suffix that tells which:
 * - " | promotion"
 * - " | product"
 * - " | search"
 * - " | other"
 *
 * The result is always at most 256 chars long.
 */
fun promotionIdOf(url: String?): String? {
    // Resolve the url; without a result there is no promotion id.
    val returnUrl = UrlManager.resolveUrl(url) ?: return null
    val uri = Uri.parse(returnUrl)

    // The first non-null of promotion code, page code and search text wins. The resolved url is
    // the fallback, so promoId is never null here. E.g. a 300-char url with " | other" (8 chars)
    // keeps 248 chars, 256 in total.
    val (promoId, suffix) = UrlManager.getPromotionCode(uri)?.let { it to " | promotion" }
        ?: UrlManager.getProductCode(uri)?.let { it to " | product" }
        ?: UrlManager.getSearchText(uri)?.let { it to " | search" }
        ?: (returnUrl to " | other")

    // Ensure the suffix fits.
    return promoId.take(256 - suffix.length) + suffix
}

/**
 * Null maps to Unknown. PROMOTION is reported as a category list, and both purchased-product types
 * share one id.
 */
fun PLPType?.itemListIdOf(): ProductListId = when (this) {
    null -> ProductListId.Unknown
    PLPType.BRAND -> ProductListId.Brand("Lister")
    PLPType.CATEGORY -> ProductListId.Category("Lister")
    PLPType.PROMOTION -> ProductListId.Category("Lister")
    PLPType.SEARCH -> ProductListId.Search("Lister")
    PLPType.PURCHASED_PRODUCTS -> ProductListId.PurchasedProducts("Eerder gekocht")
    PLPType.PURCHASED_PRODUCTS_IN_OFFER -> ProductListId.PurchasedProducts("Eerder gekocht")
}

fun trackCartUpdate(cartUpdate: ProductClickEvent) {
    // Actual new quantity.
    val quantity = cartUpdate.quantity.newQuantity
    // Actual old quantity.
    val oldQuantity = cartUpdate.quantity.oldQuantity
    val product = cartUpdate.product

    // Optional position in the list the event originated from.
    val position = cartUpdate.index
    // The list the event originated from.
    val itemListId = cartUpdate.itemListId

    trackCartChange(product, oldQuantity, quantity, position, itemListId)
}

fun trackCartChange(
    product: Product,
    oldQuantity: Int,
    newQuantity: Int,
    index: Int?,
    itemListId: ProductListId?
) {
    // Equal quantities take the add branch with a count of 0. E.g. going from 3 to 1 sends a
    // remove of 2.
    val event = if (oldQuantity > newQuantity) {
        CartRemoveEvent(product, oldQuantity - newQuantity, index, itemListId)
    } else {
        CartAddEvent(product, newQuantity - oldQuantity, index, itemListId)
    }
    AnalyticsTracker.track(event)
}


fun trackPromotionClick(
    url: String?,
    component: GandalfComponent,
    gandalfBanner: GandalfPromoBannerComponent?,
    zeroIndex: Int,
    creativeSlotPrefix: String
) {
    val id = promotionIdOf(url)
    // The banner name takes precedence over the component name.
    val name = gandalfBanner?.name ?: component.name
    // The mobile responsive image wins over the generic media. Without a banner there is no
    // creative name.
    val creativeImage =
        gandalfBanner?.responsiveMedia?.mobile ?: gandalfBanner?.media
    val creativeName = imageNameOf(creativeImage)

    sendPromotionClick(id, name, zeroIndex, creativeSlotPrefix, creativeName)
}

fun sendPromotionClick(
    promotionId: String?,
    promotionName: String?,
    zeroIndex: Int,
    creativeSlotPrefix: String,
    creativeName: String?
) {
    // Clicks without a promotion id are dropped. Views are sent even then.
    if (promotionId != null) {

        // Slot numbers are 1-based: prefix "p" at index 0 gives "p_1".
        val creativeSlot = "${creativeSlotPrefix}_${zeroIndex + 1}"

        val tagEvent = PromotionClickEvent(
            promotionId = promotionId, promotionName = promotionName, creative = creativeName,
            creativeSlot = creativeSlot
        )
        AnalyticsTracker.track(tagEvent)
    }
}

fun trackPromotionView(
    url: String?,
    component: GandalfComponent,
    gandalfBanner: GandalfPromoBannerComponent?,
    zeroIndex: Int,
    creativeSlotPrefix: String,
) {
    val id = promotionIdOf(url)
    val name = gandalfBanner?.name ?: component.name
    val creativeImage =
        gandalfBanner?.responsiveMedia?.mobile ?: gandalfBanner?.media
    val creativeName = imageNameOf(creativeImage)

    sendPromotionView(id, name, zeroIndex, creativeSlotPrefix, creativeName)
}

fun sendPromotionView(
    promotionId: String?,
    promotionName: String?,
    zeroIndex: Int,
    creativeSlotPrefix: String,
    creativeName: String?
) {
    // Same 1-based slot as for clicks. This is sent even when promotionId is null.
    val creativeSlot = "${creativeSlotPrefix}_${zeroIndex + 1}"

    val tagEvent = PromotionViewEvent(
        promotionId = promotionId, promotionName = promotionName, creative = creativeName,
        creativeSlot = creativeSlot
    )
    AnalyticsTracker.track(tagEvent)
}


fun trackResultPageHeader(headerUiState: ProductListViewModel.ProductListHeaderUiState) {
    // resultCardName is the same constant for every header.
    val resultPageHeaderEvent = ResultPageHeaderEvent(
        headerUiState.searchedText,
        headerUiState.productsCount,
        resultCardName = "result_page"
    )

    AnalyticsTracker.track(resultPageHeaderEvent)
}
}
