/*
 * Renders one lazy-carousel entry, read by index from itemsState, as a 160dp OfferHorizontal card.
 * In donate-points mode the card text is the entry's points above the threshold; otherwise it is
 * empty. The card's visibility callback reports a VIEW event, skipped for donate-points layouts. A
 * selection forwards the chosen url and then reports SELECT with the same fields.
 */
package app.lantavik.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import com.gartetra.aswgandalf.model.GandalfImageTextBannerComponent
import com.gartetra.aswgandalf.model.GandalfComponent
import layoutkeys.resolveLayoutKey
import layouts.LayoutType
import theme.CardBackground
import theme.CardBorder
import tracking.AnalyticsHelper
import tracking.ItemAction
import visibility.onVisibilityChanged

/**
 * index must be within the current list of itemsState, since the item is read by direct subscript.
 */
internal class PointsCarouselItem(
    val itemsState: State<List<GandalfImageTextBannerComponent>>,
    val layoutItem: GandalfComponent,
    val isDonatePoints: Boolean,
    val pointsThreshold: Int?,
    val isEvenIndexCheck: Boolean,
    val trackAnalytics: (String, String, Int, String, String, ItemAction) -> Unit,
    val isInView: Boolean,
    val onItemSelected: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    companion object {
        /** Forwards the selected url and tracks the SELECT event of the item. */
        fun onSelectClick(
            onItemSelected: (String) -> Unit,
            trackAnalytics: (String, String, Int, String, String, ItemAction) -> Unit,
            urlLink: String?,
            item: GandalfImageTextBannerComponent,
            layoutItem: GandalfComponent,
            index: Int,
            selectedUrl: String,
        ) {
            // selectedUrl comes from the card, while the promotion id derives from the remembered
            // urlLink, which is null for a blank item url.
            onItemSelected(selectedUrl)
            // The name falls back from item to layout component to empty; a missing layout key is
            // sent as empty.
            trackAnalytics(
                AnalyticsHelper.promotionIdOf(urlLink),
                item.name ?: layoutItem.name ?: "",
                index,
                layoutItem.resolveLayoutKey(index) ?: "",
                AnalyticsHelper.imageNameOf(item.backgroundImage),
                ItemAction.SELECT,
            )
        }
    }

    /**
     * Single item of the points carousel.
     *
     * In DONATE_POINTS mode the content text shows the item's points minus the threshold;
     * otherwise it is empty.
     */
    @Composable
    fun LazyItemScope.itemContent(index: Int) {
        // Reading State.value here subscribes this composition to list changes; a shorter new list
        // makes this index throw.
        val item = itemsState.value[index]
        // Keyed on layoutItem and the item's url, so a different item at this index gets its own
        // url. A blank url becomes null.
        val urlLink = remember(layoutItem, item.urlLink) { item.urlLink?.takeIf { it.isNotBlank() } }
        val mediaUrl = rememberImageUrl(item.media?.url)
        val headline = item.headline
        val contentText: String =
            if (isDonatePoints) {
                // Missing or non-numeric content counts as 0 points, and a missing threshold
                // counts as 0. Example: content "150" with threshold 100 gives "50"; content "40"
                // gives "-60", since the difference is not clamped.
                val points = item.content?.toIntOrNull() ?: 0
                val thresh = pointsThreshold ?: 0
                val delta = (points - thresh).toString()
                stringResource(R.string.home_donation_progress_template, delta)
            } else {
                ""
            }
        // With isEvenIndexCheck off, both flags are false; otherwise exactly one holds, e.g. index
        // 3 sets isOddShifted and index 4 sets isEvenShifted.
        val isOddShifted = isEvenIndexCheck && index % 2 != 0
        val isEvenShifted = isEvenIndexCheck && index % 2 == 0

        // The card gets the raw item url, blank values included, whereas both analytics events use
        // the remembered url that turns blank into null.
        OfferHorizontal(
            modifier =
                Modifier
                    .background(CardBackground, RoundedCornerShape(8.dp))
                    .width(160.dp)
                    .border(BorderStroke(1.dp, CardBorder), RoundedCornerShape(8.dp))
                    .onVisibilityChanged(99) { _ ->
                        // Donate-points components are not tracked on view.
                        if (layoutItem.layout != LayoutType.DONATE_POINTS.value) {
                            // Same payload as SELECT apart from the action, so view and select
                            // events describe an item identically.
                            trackAnalytics(
                                AnalyticsHelper.promotionIdOf(urlLink),
                                item.name ?: layoutItem.name ?: "",
                                index,
                                layoutItem.resolveLayoutKey(index) ?: "",
                                AnalyticsHelper.imageNameOf(item.backgroundImage),
                                ItemAction.VIEW,
                            )
                        }
                    },
            title = headline,
            media = mediaUrl,
            content = contentText,
            urlLink = item.urlLink,
            pointsThreshold = pointsThreshold,
            isDonatePoints = isDonatePoints,
            isInView = isInView,
            contentRichText = true,
            isEvenShifted = isEvenShifted,
            isOddShifted = isOddShifted,
            onSelect = { selectedUrl ->
                onSelectClick(
                    onItemSelected = onItemSelected,
                    trackAnalytics = trackAnalytics,
                    urlLink = urlLink,
                    item = item,
                    layoutItem = layoutItem,
                    index = index,
                    selectedUrl = selectedUrl,
                )
            },
        )
    }

    /**
     * Lazy list entry point: enters the item scope and renders the item at index.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        with(scope) {
            itemContent(index)
        }
    }
}
