/*
 * Shows a CMS quick-links component as a title followed by a two-column grid of icon-and-label
 * shortcuts, and sends promotion analytics for each shortcut. PromoShortcutComposable lays out the
 * grid. For each item it connects a visibility flag to a view event and a tap to a click event,
 * both through trackLinkClick. PromoShortcutItem draws one tile and prefers a supplied painter
 * over a remote image. trackLinkClick derives the promotion id and name and sends either a view
 * event or a click event.
 */
package ui.gandalf.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfIconLinkComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import tracking.AnalyticsHelper
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.trackVisibility
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.draw.clip

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PromoShortcutComposable(
    modifier: Modifier = Modifier,
    component: GandalfQuickLinksComponent,
    sectionId: String = "promo_shortcut",
    onClick: (String) -> Unit
) {
    // A null link list counts as empty, and with no items the function returns before drawing
    // anything, including the title.
    val items = component.gandalfIconLinkComponents.orEmpty()
    if (items.isEmpty()) return

    // Allowing at most two items per row, with each item weighted 0.5f, gives two equal-width
    // columns.
    FlowRow(
        modifier = modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        maxItemsInEachRow = 2,
    ) {
        showTitleAndParagraph(
            modifier = Modifier.fillMaxWidth(),
            title = component.title,
            titleColor = AppColors.primaryText()
        )

        // The index is the zero-based position reported to analytics, so the third shortcut is
        // sent as position 2. targetUrl uses the localized URL before urlLink.
        items.forEachIndexed { index, item ->
            val targetUrl = item.localizedUrl ?: item.urlLink
            
            // Visibility flag for this item. trackVisibility sets it at the 50 percent threshold,
            // and visibleEffect reads it; the block passed to visibleEffect sends the view event.
            val visible = remember { mutableStateOf(false) }
            // The view event is built from targetUrl even when it is null, so promotionIdOf can
            // receive null here.
            visibleEffect(visible = visible.value) {
                trackLinkClick(
                    targetUrl = targetUrl,
                    item = item,
                    component = component,
                    position = index,
                    listName = sectionId
                )
            }

            // The visibility callback writes both true and false into the flag, so the flag
            // follows the tile as it scrolls in and out of view.
            PromoShortcutItem(
                text = item.linkName.orEmpty(),
                modifier = Modifier
                    .weight(0.5f)
                    .trackVisibility(threshold = 50) { isVisible ->
                        visible.value = isVisible
                    },
                imageUrl = item.icon?.image?.url.orEmpty(),
                onClick = {
                    targetUrl?.let {
                        // Track the click before invoking the callback.
                        trackLinkClick(
                            targetUrl = it,
                            item = item,
                            component = component,
                            position = index,
                            listName = sectionId,
                            isClick = true
                        )
                        // This point is reached only when targetUrl is non-null. A tile with no
                        // URL still shows a ripple but sends no event and does not call the
                        // callback.
                        onClick(it)
                    }
                }
            )
        }
    }
}

@Composable
fun PromoShortcutItem(
    text: String,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    painter: Painter? = null,
    onClick: () -> Unit
) {
    // The whole column, covering both the icon and the label, is the click target.
    Column(
        modifier = modifier
            .clickableRippleEffect {
                onClick()
            },
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val imageModifier = Modifier
            .size(48.dp)
            .clip(RoundedCornerShape(10.dp))

        // A supplied painter takes priority, and in that case the imageUrl is ignored.
        painter?.let {
            Image(
                painter = it,
                contentDescription = null,
                modifier = imageModifier,
                contentScale = ContentScale.Crop
            )
        }

        // Both image branches share the 48dp size, the 10dp rounded clip and the crop scaling, so
        // tiles look the same whichever source is used.
        if (painter == null) {
            KvAsyncImage(
                url = imageUrl,
                modifier = imageModifier,
                contentScale = ContentScale.Crop,
            )
        }

        // Long labels are limited to two lines and end with an ellipsis, which keeps tile heights
        // bounded.
        Text(
            text,
            style = TextStyle(
                color = AppColors.primaryText(),
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Sends one promotion analytics event for a shortcut. The position and the list name are passed
 * through as the zero-based index and the creative slot prefix, and the creative name comes from
 * the item's icon image.
 */
private fun trackLinkClick(
    targetUrl: String?,
    item: GandalfIconLinkComponent,
    component: GandalfQuickLinksComponent,
    position: Int,
    listName: String,
    isClick: Boolean = false
) {
    val id = AnalyticsHelper.promotionIdOf(targetUrl)
    // The item's own name is used first, and the component's name is the fallback.
    val name = item.name ?: component.name
    // isClick defaults to false, so callers that omit it send a view event instead of a click
    // event.
    if (isClick) {
        AnalyticsHelper.sendPromotionClick(
            promotionId = id,
            promotionName = name,
            zeroIndex = position,
            creativeSlotPrefix = listName,
            creativeName = AnalyticsHelper.imageNameOf(item.icon?.image)
        )
    } else {
        AnalyticsHelper.sendPromotionView(
            promotionId = id,
            promotionName = name,
            zeroIndex = position,
            creativeSlotPrefix = listName,
            creativeName = AnalyticsHelper.imageNameOf(item.icon?.image)
        )
    }
}
