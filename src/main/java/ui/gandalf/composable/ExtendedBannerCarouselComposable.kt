/*
 * Renders a carousel of promotional banners. The carousel component's banner list is narrowed to
 * promo banners, and that list sets both the page count of a horizontal pager and the content of
 * each page. An optional header sits above the pager. Below it come an optional action button and,
 * when there is more than one page, a clickable page indicator that steps through the banners.
 * Each page is drawn by ExtendedBannerComposable as a tinted, clickable card with a headline and
 * an image, and every click is passed out through the two callbacks rather than handled here.
 */
package ui.gandalf.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.ColorParser
import app.ui.common.KvAsyncImage
import app.ui.common.ButtonLayout
import app.ui.common.PagerIndicator
import app.ui.theme.AppFontFamily
import app.ui.theme.PrimaryButtonColor
import app.ui.theme.PrimaryTextColor
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfExtendedBannerCarouselComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@ExperimentalFoundationApi
@Composable
fun ExtendedBannerCarouselComposable(
    modifier: Modifier = Modifier,
    component: GandalfExtendedBannerCarouselComponent,
    onClickUrl: (String) -> Unit,
    onComponentButtonClick: (GandalfComponent) -> Unit,
) {
    // A null banner list becomes empty, and entries of any other component type are dropped. For
    // example, three entries of which one is not a promo banner give a two-page pager.
    val banners = component.gandalfBanners.orEmpty().filterIsInstance<GandalfPromoBannerComponent>()
    // The pageCount lambda reads banners.size, so the pager, the page lookup and the indicator all
    // index into the same filtered list.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { banners.size }
    )
    // This scope is tied to the composition and runs the scroll animations started from the
    // indicator's onClick.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The header row is only emitted when the component has header text.
        component.header?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 16.dp),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp
                )
            )
        }
        // Because PageSize.Fill is combined with 16dp content padding on every side, each page
        // spans the pager width minus the padding, with 8dp between pages. The snap distance of
        // zero bounds how far one fling can travel, so a fling cannot skip past pages.
        HorizontalPager(
            state = pagerState,
            contentPadding = PaddingValues(16.dp),
            pageSize = PageSize.Fill,
            pageSpacing = 8.dp,
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                pagerSnapDistance = PagerSnapDistance.atMost(0)
            )
        ) { page ->
            val currentBanner = banners[page]
            // The banner's own click reports its urlLink; a null link is passed on as an empty
            // string.
            ExtendedBannerComposable(
                modifier = Modifier.fillMaxWidth(),
                component = currentBanner,
                onClickUrl = { onClickUrl(currentBanner.urlLink.orEmpty()) }
            )
        }
        // The button only appears when its text is non-null and non-empty. Its click reports the
        // whole carousel component, not the banner currently shown.
        component.button?.buttonText?.takeIf { it.isNotEmpty() }?.let { button ->
            ButtonLayout(
                text = button,
                textStyle = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                ),
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp)
                    .height(48.dp),
                containerColor = PrimaryButtonColor,
                contentColor = Color.Black,
                icon = painterResource(id = 2131165425),
                onClick = { onComponentButtonClick(component) }
            )
        }
        // With zero or one banner the indicator is omitted, since there is nothing to step to.
        if (pagerState.pageCount > 1) {
            PagerIndicator(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 16.dp),
                pagerState = pagerState,
                onClick = {
                    // Advance to the next banner, wrapping around to the first after the last one
                    if (pagerState.currentPage == banners.size - 1) {
                        // With three banners the last index is 2, so a click on page 2 scrolls
                        // back to page 0.
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(0)
                        }
                    } else {
                        coroutineScope.launch {
                            // For example, on page 1 a click animates to page 2.
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                }
            )
        }
    }
}

@Composable
fun ExtendedBannerComposable(
    modifier: Modifier = Modifier,
    component: GandalfPromoBannerComponent,
    onClickUrl: () -> Unit
) {
    // The whole card is clickable and uses the banner's parsed background color, falling back to
    // light gray when no color is set.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                component.backgroundColor?.let { ColorParser.parseColor(it) } ?: Color.LightGray
            )
            .clickableRippleEffect {
                onClickUrl()
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // The text column and the image both use weight 1 without fill, so they share the row
            // width equally as an upper bound but can each shrink to their content.
            Column(
                modifier = Modifier.weight(1f, fill = false)
            ) {
                // The headline color comes from headerColor when present, otherwise from the
                // primary text color.
                component.headline?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = TextStyle(
                            color = component.headerColor?.let { color -> ColorParser.parseColor(color) }
                                ?: PrimaryTextColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = AppFontFamily
                        )
                    )
                }
            }
            // The image height is fixed at 104dp, and FillHeight scales the picture to that
            // height.
            KvAsyncImage(
                component.media?.url,
                modifier = Modifier
                    .height(104.dp)
                    .weight(1f, fill = false),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}
