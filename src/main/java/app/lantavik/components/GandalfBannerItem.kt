/*
 * Renders one promo-section banner as a square carousel card and reports analytics for it.
 * renderItem looks up the banner at the given index and draws it with RenderCarouselItemChunk. It
 * sends a VIEW event through the tracker when the card is reported visible, and on the card's
 * action it sends a SELECT event and then calls onSelect. The companion helpers build the same
 * tracker arguments (promotion id, name, index, page type and image name), so the view and select
 * events for one banner match.
 */
package app.lantavik.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ext.resolveLayoutKey
import app.promo.PromoSection
import app.promo.layout.PromoLayout
import app.ui.theme.bannerBackground
import app.ui.theme.borderColor
import app.ui.utils.reportVisibility
import com.gartetra.aswgandalf.model.GandalfImageTextBannerComponent
import tracking.ItemAction
import tracking.AnalyticsHelper.imageNameOf
import tracking.AnalyticsHelper.promotionIdOf

/**
 * The tracker arguments are, in order: promotion id, banner name, item index, page type, image
 * name and action kind. position is only passed to the card; both tracking events use the item
 * index instead.
 */
class GandalfBannerItem(
    private val promoSection: PromoSection,
    private val tracker: (String, String, Int, String, String, ItemAction) -> Unit,
    private val position: Int?,
    private val onSelect: (String) -> Unit
) {

    @Composable
    fun renderItem(receiver: LazyItemScope, item: Int) {
        // Nothing is drawn when the section has no banner list or when get returns null for this
        // index.
        val banner = promoSection.gandalfBanners?.get(item) ?: return
        // A blank or missing link becomes null here. That value feeds the promotion id in both
        // tracking events, while cantilever below still receives the raw urlLink.
        val url = remember(promoSection) {
            banner.urlLink.takeUnless { it.isNullOrBlank() }
        }

        RenderCarouselItemChunk(
            modifier = Modifier
                .background(bannerBackground, RoundedCornerShape(8.dp))
                .width(160.dp)
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(8.dp))
                // Tracks a view event for the banner once it becomes visible
                .reportVisibility(99) {
                    viewBannerAction(promoSection, tracker, url, banner, item)
                },
            imageUrl = rememberImageUrl(banner.media?.url),
            header = banner.headline,
            button = banner.button?.buttonText,
            cantilever = banner.urlLink,
            position = position,
            isSquare = true,
            onAction = {
                selectBannerAction(tracker, url, banner, promoSection, item, onSelect, it)
            }
        )
    }

    companion object {

        /**
         * The event is tracked before onSelect runs, so the SELECT event is sent even if onSelect
         * moves to another screen. `it` is the value handed over by the card action. The name
         * falls back to the section name, and then to an empty string.
         */
        fun selectBannerAction(
            tracker: (String, String, Int, String, String, ItemAction) -> Unit,
            url: String?,
            banner: GandalfImageTextBannerComponent,
            promoSection: PromoSection,
            item: Int,
            onSelect: (String) -> Unit,
            it: String
        ) {
            val promotionId = promotionIdOf(url)
            val name = banner.name ?: promoSection.name.orEmpty()
            val pageType = promoSection.resolveLayoutKey(item).orEmpty()
            val imageName = imageNameOf(banner.backgroundImage)

            tracker(
                promotionId,
                name,
                item,
                pageType,
                imageName,
                ItemAction.SELECT
            )
            onSelect(it)
        }

        fun viewBannerAction(
            promoSection: PromoSection,
            tracker: (String, String, Int, String, String, ItemAction) -> Unit,
            url: String?,
            banner: GandalfImageTextBannerComponent,
            position: Int
        ) {
            // No VIEW event is sent for the points-donation layout. Selections made in that layout
            // are still tracked by selectBannerAction.
            if (promoSection.layout == PromoLayout.DONATE_POINTS.key) return
            val promotionId = promotionIdOf(url)
            val name = banner.name ?: promoSection.name.orEmpty()
            val pageType = promoSection.resolveLayoutKey(position).orEmpty()
            val imageName = imageNameOf(banner.backgroundImage)

            tracker(
                promotionId,
                name,
                position,
                pageType,
                imageName,
                ItemAction.VIEW
            )
        }
    }
}
