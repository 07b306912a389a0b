/*
 * Resolves a CMS page URL to a GandalfResult in a fixed order. When the policy is CACHED it checks
 * the in-memory copy first, then GETs the URL through the app's generic controller, then falls
 * back to the stored copy if the fetch or the parse fails. The ResponseStatus in the result
 * records which of these paths answered. Pages are keyed by the exact URL string, so the same page
 * under another query string is a separate entry.
 */
package gandalf

import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.aswgandalf.model.*
import com.gartetra.aswgandalf.repository.model.GandalfResult
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import components.OfferComponent
import com.gartetra.asw.consumer2.network.network.CustomRuntimeTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches CMS pages (JSON at a configured URL) and keeps the last good copy of each in memory.
 * Components are read as the Gandalf* class named by their typeCode.
 */
class GandalfRepository {

    /**
     * Holds one parsed page per URL; each successful fetch replaces the entry, and no shown code
     * ever removes one.
     */
    private val cache = ConcurrentHashMap<String, GandalfResponse>()

    suspend fun fetch(url: String, cachePolicy: CachePolicy): GandalfResult {
        // With REFRESH this check is skipped, so the server is asked even when a copy exists; the
        // copy is still used below if the server fails.
        if (cachePolicy.mode == CachePolicy.Mode.CACHED) {
            cache[url]?.let { return GandalfResult(ResponseStatus.CACHED, success(it)) }
        }
        // The body comes back as a raw ResponseBody and is parsed below with the companion gson.
        val remote = ConsumerApp.get().apiServices.genericController.genericGet<ResponseBody>(url)
        val page = if (remote.isSuccessful) {
            // A missing body, or any exception while reading or parsing it, becomes null. An error
            // status skips parsing altogether. Every one of these cases falls through to the
            // cache.
            runCatching { remote.body?.string()?.let { gson.fromJson(it, GandalfResponse::class.java) } }.getOrNull()
        } else null
        if (page != null) {
            // Only a page that parsed is stored, so a failed fetch never overwrites a good copy.
            cache[url] = page
            return GandalfResult(ResponseStatus.REMOTE_RESPONSE, success(page))
        }
        // On any server or parse failure, a stored page is returned as a success flagged
        // FAILED_REMOTE_WITH_CACHE, whatever the policy.
        cache[url]?.let { return GandalfResult(ResponseStatus.FAILED_REMOTE_WITH_CACHE, success(it)) }
        // An error Response is rebuilt, with the raw error body, only when the server answered
        // with an error status. A successful answer that did not parse, or no answer at all,
        // leaves this null.
        val failed = remote.response?.takeUnless { it.isSuccessful }?.let { Response.error<GandalfResponse>(remote.rawErrorBody, it.raw()) }
        // The cause is the call's own exception when there is one, else an IllegalStateException
        // naming the URL, so the result always carries a non-null exception.
        return GandalfResult(ResponseStatus.FAILED_REMOTE_NO_CACHE, ResponseApi(failed, remote.exception ?: IllegalStateException("No CMS page at $url")))
    }

    /**
     * Cache hits and fresh fetches reach the caller in the same successful ResponseApi shape.
     */
    private fun success(page: GandalfResponse) = ResponseApi(Response.success(page))

    /**
     * One gson is shared by every instance. Each subtype is matched against the typeCode string in
     * the JSON, and most carry their class name without the Gandalf prefix. The exceptions:
     * OfferCategoryComponent maps to GandalfPersonalOffersComponent, SuperdealComponentContainer
     * maps to GandalfCMSSuperDealContainerComponent, and CarouselComponent maps to DrateVex.
     */
    companion object {
        /** typeCode of each CMS component as the CMS names it. */
        val gson: Gson = GsonBuilder().registerTypeAdapterFactory(
            CustomRuntimeTypeAdapterFactory.of(GandalfComponent::class.java, "typeCode", true)
                .registerSubtype(GandalfPromoBannerComponent::class.java, "PromoBannerComponent")
                .registerSubtype(GandalfImageCarouselComponent::class.java, "ImageCarouselComponent")
                .registerSubtype(GandalfExtendedBannerCarouselComponent::class.java, "ExtendedBannerCarouselComponent")
                .registerSubtype(GandalfCountdownComponent::class.java, "CountdownComponent")
                .registerSubtype(GandalfIconLinkComponent::class.java, "IconLinkComponent")
                .registerSubtype(GandalfQuickLinksComponent::class.java, "QuickLinksComponent")
                .registerSubtype(GandalfFeaturedComponent::class.java, "FeaturedComponent")
                .registerSubtype(GandalfTextComponent::class.java, "TextComponent")
                .registerSubtype(GandalfCMSParagraphComponent::class.java, "CMSParagraphComponent")
                .registerSubtype(GandalfNestedBannerComponent::class.java, "NestedBannerComponent")
                .registerSubtype(GandalfProductRecallComponent::class.java, "ProductRecallComponent")
                .registerSubtype(GandalfPersonalOffersComponent::class.java, "OfferCategoryComponent")
                .registerSubtype(GandalfOfferContainerComponent::class.java, "OfferContainerComponent")
                .registerSubtype(GandalfImageTextBannerComponent::class.java, "ImageTextBannerComponent")
                .registerSubtype(GandalfTopProductsComponent::class.java, "TopProductsComponent")
                .registerSubtype(GandalfProductOfDayComponent::class.java, "ProductOfDayComponent")
                .registerSubtype(GandalfBuyAgainComponent::class.java, "BuyAgainComponent")
                .registerSubtype(GandalfTitleComponent::class.java, "TitleComponent")
                .registerSubtype(GandalfMainBannerComponent::class.java, "MainBannerComponent")
                .registerSubtype(GandalfContentHubTileComponent::class.java, "ContentHubTileComponent")
                .registerSubtype(GandalfBlogInspirationComponent::class.java, "BlogInspirationComponent")
                .registerSubtype(GandalfCollapsingTextComponent::class.java, "CollapsingTextComponent")
                .registerSubtype(GandalfCategoryCarouselItemComponent::class.java, "CategoryCarouselItemComponent")
                .registerSubtype(GandalfCategoryCarouselComponent::class.java, "CategoryCarouselComponent")
                .registerSubtype(GandalfCategoryFeatureComponent::class.java, "CategoryFeatureComponent")
                .registerSubtype(GandalfCMSSuperDealContainerComponent::class.java, "SuperdealComponentContainer")
                .registerSubtype(GandalfCMSSuperDealComponent::class.java, "SuperdealComponent")
                .registerSubtype(GandalfCMSImageComponent::class.java, "CMSImageComponent")
                .registerSubtype(GandalfBrandCarouselComponent::class.java, "BrandCarouselComponent")
                .registerSubtype(GandalfBlocksGridComponent::class.java, "BlocksGridComponent")
                .registerSubtype(GandalfGridLayoutComponent::class.java, "GridLayoutComponent")
                .registerSubtype(GandalfBlockSlotComponent::class.java, "BlockSlotComponent")
                .registerSubtype(GandalfBannerBlockSlotComponent::class.java, "BannerBlockSlotComponent")
                .registerSubtype(GandalfProductBlockSlotComponent::class.java, "ProductBlockSlotComponent")
                .registerSubtype(GandalfStoreLocatorComponent::class.java, "StoreLocatorComponent")
                .registerSubtype(GandalfLastOrderComponent::class.java, "LastOrderComponent")
                .registerSubtype(GandalfLoyaltyComponent::class.java, "LoyaltyComponent")
                .registerSubtype(GandalfGeneralContainerComponent::class.java, "GeneralContainerComponent")
                .registerSubtype(GandalfNestedTabComponent::class.java, "NestedTabComponent")
                .registerSubtype(OfferComponent::class.java, "OfferComponent")
                .registerSubtype(app.carousel.DrateVex::class.java, "CarouselComponent")
                .registerSubtype(model.GandalfColoredBannerCarouselComponent::class.java, "ColoredBannerCarouselComponent")
        ).create()
    }
}
