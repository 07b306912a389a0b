/*
 * Renders a section with a fixed heading, an optional highlighted title, a horizontally scrolling
 * row of promoted product cards, a trailing "all promotions" tile and a button below. Each card
 * reports its own visibility, which drives an impression analytics event. Taps on a card become
 * click analytics plus caller callbacks that carry the product, its index in the list and the list
 * id. The only state kept here is the shared scroll position and one visibility flag per product.
 * Every action is handed to the caller's lambdas.
 */
package productdetail

import analytics.AnalyticsTracker
import analyticsevents.ProductClickAnalyticsEvent
import analyticsevents.ProductImpressionAnalyticsEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.R
import com.gartetra.asw.consumer2.network.model.product.Product
import components.ProductGridEntry
import components.SecondaryButton
import effects.VisibilityEffect
import app.ui.utils.SizeAxis
import modifiers.clickableArea
import modifiers.onVisibilityChanged
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.productlist.ProductListId
import app.offers.ProductUiState
import theme.AppColors
import theme.FontFamilies

/**
 * The order of products sets the index that goes into analytics and callbacks. enabledFlag
 * defaults to true and is passed unchanged to every entry.
 */
@Composable
fun PromotedProductsCarouselContent(
    modifier: Modifier = Modifier,
    products: List<ProductUiState>,
    title: String?,
    enabledFlag: Boolean = true,
    listId: ProductListId,
    onUpdateCart: (ProductClickEvent) -> Unit,
    onToggleWishlist: (Product, Int, ProductListId) -> Unit,
    onOpenProduct: (Product) -> Unit,
    onOrderWarning: (OrderWarning) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onAddNote: (Product) -> Unit,
    onAllPromotionsClick: () -> Unit,
    onClickUrl: (String) -> Unit,
) {
    // A single scroll state is shared: the Row scrolls with it, and each entry receives its
    // isScrollInProgress, so every card knows when the carousel is moving.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier.background(AppColors.sectionBackground()),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.all_look_out_special_deals),
            modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
            color = AppColors.titleText(),
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamilies.primary(),
            lineHeight = 24.sp,
        )
        // A null, empty or whitespace-only title skips this line entirely, leaving only the fixed
        // heading.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = AppColors.highlightText(),
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                lineHeight = 24.sp,
            )
        }
        // IntrinsicSize.Max makes the Row as tall as its tallest child, which gives the trailing
        // tile's fillMaxHeight a bounded height to match the cards.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .horizontalScroll(scrollState)
                .padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The index is the product's current position in products, so after a reorder the
            // index reported for a product changes while its remembered visibility state stays
            // with it.
            products.forEachIndexed { index, productState ->
                val product = productState.product
                key(product) {
                // The entry is keyed by its product, so this state belongs to the product, not to
                // the loop position. If the list is reordered, the state moves with the product.
                var isVisible by remember { mutableStateOf(false) }
                // Impression tracking for the entry, driven by its on-screen visibility
                VisibilityEffect(isVisible) {
                    // The event carries the same product, index and list id as the click events,
                    // so impressions and clicks for one card line up.
                    AnalyticsTracker.track(ProductImpressionAnalyticsEvent(product, index, listId))
                }
                // The card is 240dp wide, and the 16dp padding on each side leaves 208dp for the
                // visible card. Border and clip use the same 8dp radius, so the content is cut to
                // the drawn outline.
                Box(
                    modifier = Modifier
                        .width(240.dp)
                        .padding(horizontal = 16.dp)
                        .border(1.dp, AppColors.cardBorder(), RoundedCornerShape(8.dp))
                        .clip(RoundedCornerShape(8.dp)),
                ) {
                    // Arguments are passed by position, so their order must follow
                    // ProductGridEntry's parameter list. The visibility modifier writes into
                    // isVisible, which VisibilityEffect above reads.
                    ProductGridEntry(
                        Modifier
                            .fillMaxWidth()
                            .background(AppColors.cardBackground())
                            .onVisibilityChanged(50, SizeAxis.WIDTH) { isVisible = it },
                        productState,
                        48.dp,
                        true,
                        scrollState.isScrollInProgress,
                        enabledFlag,
                        {
                            // The click is tracked before the open callback runs, so the event is
                            // recorded even if opening the product leaves this screen.
                            AnalyticsTracker.track(ProductClickAnalyticsEvent(product, index, listId))
                            onOpenProduct(product)
                        },
                        { clickEvent ->
                            onUpdateCart(ProductClickEvent(product, index, listId, clickEvent))
                        },
                        {
                            // Unlike the cart callback, which wraps its data in a
                            // ProductClickEvent, the wishlist callback receives product, index and
                            // list id as separate arguments.
                            onToggleWishlist(product, index, listId)
                        },
                        onOrderWarning,
                        onFastlaneInfoClick,
                        { onAddNote(product) },
                        onClickUrl,
                    )
                }
                }
            }
            // The tile matches the cards' 240dp width and 16dp outer padding so it lines up with
            // them. clickableArea sits after the outer padding and before the border, so the tap
            // region is the bordered box without the outer gap. The inner padding keeps the text
            // off the border.
            Column(
                modifier = Modifier
                    .width(240.dp)
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp)
                    .clickableArea(onAllPromotionsClick)
                    .border(2.dp, AppColors.highlightBorder(), RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.all_all_promotions),
                    color = AppColors.highlightText(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary(),
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                )
                // With a null contentDescription the chevron is treated as decorative, and the
                // text above carries the label.
                Icon(
                    painter = painterResource(R.drawable.ic_chevron_right),
                    contentDescription = null,
                )
            }
        }
        // The button uses the same label and the same onAllPromotionsClick as the trailing tile,
        // so both open all promotions.
        SecondaryButton(
            text = stringResource(R.string.all_all_promotions),
            modifier = Modifier.padding(16.dp),
            borderThickness = 1.dp,
            onClick = onAllPromotionsClick,
        )
    }
}
