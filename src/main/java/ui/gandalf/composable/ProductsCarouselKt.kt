/*
 * Renders a horizontally scrolling row of product cards, with an optional heading above and an
 * optional footer button below, and sends analytics for the cards. ProductsCarouselComposable lays
 * out the cards and wires each card's callbacks through the private helpers further down. Those
 * helpers add the product, its zero-based position and the list id before calling the caller's
 * lambdas. Impression events are tied to each card's visibility flag, and an open event is tracked
 * before the caller's open handler runs. The optional callbacks default to functions that do
 * nothing.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.AnalyticsTracker
import analyticsevents.ProductImpressionAnalyticsEvent
import app.analytics.events.OpenProductEvent
import app.offers.ProductUiState
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.productlist.ProductListId
import app.ui.common.AppButton
import app.ui.common.KVProductGridEntryByState
import app.ui.theme.ColorBorder
import app.ui.theme.ColorButtonBackground
import app.ui.theme.ColorButtonBorder
import app.ui.theme.ColorButtonIcon
import app.ui.theme.ColorButtonText
import app.ui.theme.ColorIndexBackground
import app.ui.theme.ColorTextPrimary
import app.ui.theme.DisplayFontFamily
import app.ui.theme.HeadingFontFamily
import app.ui.utils.SizeAxis
import app.ui.utils.trackVisibility
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * Draws nothing when products is empty; otherwise it stacks the title, the card row and the footer
 * in a Column with 8dp gaps. The padding parameter only indents the title, while the cards and the
 * footer use fixed 16dp insets.
 */
@Composable
fun ProductsCarouselComposable(
    modifier: Modifier = Modifier,
    products: List<ProductUiState>,
    title: String? = null,
    footer: String? = null,
    showIndex: Boolean = true,
    showPrice: Boolean = true,
    padding: Dp = 16.dp,
    listId: ProductListId,
    onUpdateCart: (ProductClickEvent) -> Unit,
    onCartUpdate: (Product, Int, ProductListId) -> Unit = ::ignoreProductClick,
    onOpenProduct: (Product) -> Unit,
    onOrderWarning: (OrderWarning) -> Unit,
    onShowMore: () -> Unit = ::noopShowMore,
    onAddNote: (Product) -> Unit,
    onClickUrl: (String) -> Unit,
    onFooterClick: () -> Unit = ::noopFooterClick
) {
    // Returning here also drops the title and footer, so an empty list leaves no heading or button
    // on screen.
    if (products.isEmpty()) {
        return
    }
    // One scroll state drives the row's scrolling.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A blank title such as spaces only is skipped the same as null, and passing this check
        // lets title be used as a non-null String inside.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = padding),
                style = TextStyle(
                    color = ColorTextPrimary,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = HeadingFontFamily,
                    lineHeight = 24.sp
                )
            )
        }
        // IntrinsicSize.Max makes the row as tall as its tallest card, and each card's
        // fillMaxHeight then stretches it to that height, so all cards in the row end up equally
        // tall.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .horizontalScroll(scrollState),
            verticalAlignment = Alignment.Top
        ) {
            // index is zero-based and is the value every analytics event and callback receives;
            // only the badge adds one to it.
            products.forEachIndexed { index, productUiState ->
                val product = productUiState.product
                // Each card keeps its own visibility flag, set by trackVisibility below and
                // watched by visibleEffect. Because remember sits inside the loop, the flag
                // belongs to a position in the list, not to a product, so reordering the list
                // leaves flags with their positions.
                var visible by remember { mutableStateOf(false) }
                // The block passed here tracks an impression for this card's product and position.
                // When it runs is decided by visibleEffect from the visible flag.
                visibleEffect(visible) {
                    logAddToCart(product, index, listId)
                }
                // Width is applied before padding, so each card takes 240dp in the row but its
                // content and border get 240 - 2 * 16 = 208dp. The 16dp on each side leaves a 32dp
                // gap between two neighbouring cards.
                Box(
                    modifier = Modifier
                        .width(240.dp)
                        .padding(horizontal = 16.dp)
                        .border(1.dp, ColorBorder, RoundedCornerShape(10.dp))
                ) {
                    // trackVisibility writes into visible, measured along the width axis with a
                    // threshold of 50. The card's wishlist toggle is routed to onCartUpdate, and
                    // its fast-lane info tap goes to onShowMore.
                    KVProductGridEntryByState(
                        modifier = Modifier
                            .trackVisibility(
                                threshold = 50,
                                visibilityModifierType = SizeAxis.WIDTH
                            ) { shown ->
                                visible = shown
                            }
                            .fillMaxHeight(),
                        productUiState = productUiState,
                        showWarning = false,
                        isLoggedUser = productUiState.isLoggedUser,
                        isOfflineNote = true,
                        onOpen = {
                            logProductOpen(product, index, listId, onOpenProduct)
                        },
                        onUpdateCart = { action ->
                            notifySelection(onUpdateCart, product, index, listId, action)
                        },
                        onToggleWishlist = {
                            invokeCartUpdate(onCartUpdate, product, index, listId)
                        },
                        onQuantityWarning = onOrderWarning,
                        onFastlaneInfoClick = onShowMore,
                        onAddNote = {
                            invokeProductAction(onAddNote, product)
                        },
                        onClickUrl = onClickUrl
                    )
                    // The badge is the Box's second child, so it is drawn over the card at the
                    // Box's default top-start position.
                    if (showIndex) {
                        // Index 0 shows as 1. The offset works out to 40 / 8 = 5, so the badge is
                        // shifted up by 5dp.
                        Text(
                            text = (index + 1).toString(),
                            modifier = Modifier
                                .widthIn(min = 48.dp)
                                .background(
                                    ColorIndexBackground,
                                    RoundedCornerShape(
                                        topStart = 10.dp,
                                        topEnd = 0.dp,
                                        bottomEnd = 10.dp,
                                        bottomStart = 0.dp
                                    )
                                )
                                // lifts the number by an eighth of its font size
                                .offset(y = 40.sp.value.dp / 8 * -1)
                                .padding(horizontal = 8.dp),
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 40.sp,
                                fontWeight = FontWeight(800),
                                fontFamily = DisplayFontFamily
                            )
                        )
                    }
                }
            }
        }
        // A blank footer is skipped like null. Tapping the button calls onFooterClick, which does
        // nothing by default.
        if (!footer.isNullOrBlank()) {
            AppButton(
                text = footer,
                style = TextStyle(
                    color = ColorButtonText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = HeadingFontFamily,
                    lineHeight = 20.sp
                ),
                modifier = Modifier.padding(horizontal = 16.dp),
                backgroundColor = ColorButtonBackground,
                borderColor = ColorButtonBorder,
                icon = painterResource(2131165582),
                iconTint = ColorButtonIcon,
                height = 36.dp,
                horizontalPadding = 16.dp,
                onClick = onFooterClick
            )
        }
    }
}

/**
 * Runs from visibleEffect when the card's visibility flag changes, not from a tap on the card.
 */
private fun logAddToCart(product: Product, index: Int, listId: ProductListId) {
    // Sends a ProductImpressionAnalyticsEvent carrying the product, its zero-based position in
    // this carousel and the list id.
    AnalyticsTracker.track(ProductImpressionAnalyticsEvent(product, index, listId))
}

private fun logProductOpen(
    product: Product,
    index: Int,
    listId: ProductListId,
    onOpenProduct: (Product) -> Unit
) {
    // Tracking happens first, and only then does the caller's handler receive the product.
    AnalyticsTracker.track(OpenProductEvent(product, index, listId))
    invokeProductAction(onOpenProduct, product)
}

/**
 * Calls block with the product. Both the open handler and the add-note handler go through here.
 */
private fun invokeProductAction(block: (Product) -> Unit, product: Product) {
    block(product)
}

/**
 * Forwards the card's wishlist toggle to onCartUpdate together with the product's position and the
 * list id. With the default ignoreProductClick, nothing happens.
 */
private fun invokeCartUpdate(
    onCartUpdate: (Product, Int, ProductListId) -> Unit,
    product: Product,
    index: Int,
    listId: ProductListId
) {
    onCartUpdate(product, index, listId)
}

/**
 * Bundles the product, its zero-based index, the list id and the card's action into one
 * ProductClickEvent for onUpdateCart.
 */
private fun notifySelection(
    onUpdateCart: (ProductClickEvent) -> Unit,
    product: Product,
    index: Int,
    listId: ProductListId,
    action: ActionEvent
) {
    onUpdateCart(ProductClickEvent(product, index, listId, action))
}

/**
 * Default for onCartUpdate. The suppressions silence unused-parameter warnings, because the
 * signature must match (Product, Int, ProductListId) -> Unit.
 */
private fun ignoreProductClick(@Suppress("UNUSED_PARAMETER") product: Product, @Suppress("UNUSED_PARAMETER") index: Int, @Suppress("UNUSED_PARAMETER") listId: ProductListId) {}

/**
 * Default for onShowMore, which the card's fast-lane info tap calls.
 */
private fun noopShowMore() {}

/**
 * Default for onFooterClick, used by the footer button.
 */
private fun noopFooterClick() {}
