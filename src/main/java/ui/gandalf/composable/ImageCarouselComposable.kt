/*
 * Draws a carousel of promo banners from an image-carousel component, with an optional title, a
 * pager, an auto-advancing indicator and analytics for views and clicks. The component's banner
 * list is narrowed to promo banners, and each one becomes a pager page drawn by
 * ImageBannerComposable. The pager state and the isLastPage flag are shared by the pager content
 * and the indicator callback. That callback moves the pager forward, wraps it back to the first
 * page, and sets isLastPage, which decides which pages report a view.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfImageCarouselComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import kotlinx.coroutines.launch
import app.ext.ColorParser
import tracking.AnalyticsHelper
import app.ui.common.KVButton
import app.ui.common.KVImageBannerAnimatedIndicator
import app.ui.common.KvAsyncImage
import app.ui.theme.AppFontFamily
import app.ui.theme.DefaultTextColor
import app.ui.utils.SizeAxis
import app.ui.utils.clickableRippleEffect
import app.ui.utils.trackVisibility
import org.jsoup.Jsoup

/**
 * Lays out the title, pager and indicator in one column, reports each banner's view and click with
 * creativeSlotPrefix and its page index, and passes a banner's link to onClickUrl.
 */
@Composable
internal fun ImageCarouselComposable(
    component: GandalfImageCarouselComponent,
    creativeSlotPrefix: String,
    onClickUrl: (String) -> Unit,
) {
    // A null or non-list value gives an empty list. Elements that are not promo banners are
    // dropped, so page indices count only the kept banners.
    val banners =
        (component.gandalfBanners as? List<GandalfComponent>)
            ?.filterIsInstance<GandalfPromoBannerComponent>()
            ?: emptyList()
    val scope = rememberCoroutineScope()

    // The page count comes from the filtered list, so every index the pager hands to its content
    // is valid for banners.
    val pagerState = rememberPagerState {
        banners.size
    }
    // The indicator callback sets this to true when it wraps from the last page to page 0. While
    // it is true, only page 0 reports a view.
    var isLastPage by remember {
        mutableStateOf(false)
    }

    Column(
        modifier =
            Modifier
                .padding(
                    top = 16.dp,
                )
                .fillMaxWidth(),
    ) {
        showTitleAndParagraph(
            modifier =
                Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                ),
            title = component.title,
            titleColor = DefaultTextColor,
        )

        HorizontalPager(
            state = pagerState,
            modifier =
                Modifier
                    .padding(
                        top = if (!component.title.isNullOrBlank()) 16.dp else 0.dp,
                    )
                    .fillMaxWidth(),
            contentPadding =
                if (pagerState.currentPage == 0) {
                    PaddingValues(end = if (banners.size > 1) 32.dp else 0.dp)
                } else if (pagerState.currentPage == banners.size - 1) {
                    PaddingValues(start = 32.dp)
                } else {
                    PaddingValues(start = 16.dp, end = 16.dp)
                },
            pageSize = PageSize.Fill,
            pageSpacing = 8.dp,
            flingBehavior =
                PagerDefaults.flingBehavior(
                    state = pagerState,
                    pagerSnapDistance = PagerSnapDistance.atMost(0),
                ),
        ) { index ->
            var hasBeenVisible by remember {
                mutableStateOf(false)
            }
            val banner = banners[index]

            // A non-blank localized link wins over urlLink, and a blank link counts as missing. If
            // the localized link is empty and urlLink is set, urlLink is used. If both are
            // missing, the result is null. The value is recomputed only when banner changes.
            val url: String? =
                remember(banner) {
                    banner.localizedURLLink?.takeIf { it.isNotBlank() }
                        ?: banner.urlLink?.takeIf { it.isNotBlank() }
                }

            visibleEffect(hasBeenVisible) {
                // Page 0 always passes this check. Other pages report only while the pager is not
                // wrapping back from the last page.
                if (index == 0 || !isLastPage) {
                    AnalyticsHelper.trackPromotionView(
                        creativeSlotPrefix = creativeSlotPrefix,
                        component = component,
                        gandalfBanner = banner,
                        zeroIndex = index,
                        url = url,
                    )
                }
            }

            val modifier =
                Modifier
                    .fillMaxWidth()
                    .height(421.dp)
                    .trackVisibility(50, SizeAxis.WIDTH) {
                        hasBeenVisible = it
                    }

            // A click is reported with the same arguments as the view, so views and clicks for one
            // page line up.
            ImageBannerComposable(
                modifier = modifier,
                component = banner,
                onClick = {
                    AnalyticsHelper.trackPromotionClick(
                        creativeSlotPrefix = creativeSlotPrefix,
                        component = component,
                        gandalfBanner = banner,
                        zeroIndex = index,
                        url = url,
                    )
                    url?.let {
                        // The click is tracked before opening. onClickUrl runs only for a banner
                        // with a link.
                        onClickUrl(it)
                    }
                },
            )
        }

        // The indicator and its auto-advance exist only when there are at least two pages, so a
        // single banner never scrolls.
        if (pagerState.pageCount > 1) {
            KVImageBannerAnimatedIndicator(
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp),
                pagerState = pagerState,
                onAnimationFinished = {
                    if (pagerState.currentPage == banners.size - 1) {
                        // Each time the indicator animation finishes, the pager moves one page
                        // forward, or wraps to page 0 from the last page. With 3 banners the
                        // sequence is 0→1→2→0, and isLastPage is true only during the 2→0 step.
                        // The next finish clears it again.
                        isLastPage = true
                        // The scroll runs in the remembered scope, which is cancelled when this
                        // composable leaves the composition.
                        scope.launch {
                            pagerState.animateScrollToPage(0)
                        }
                    } else {
                        isLastPage = false
                        scope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                },
            )
        }
    }
}

/**
 * Stacks an optional background colour, an optional full-size background image, and a padded
 * column of media, headline, content and button. The whole box and the button both call the same
 * onClick.
 */
@Composable
private fun ImageBannerComposable(
    modifier: Modifier = Modifier,
    component: GandalfPromoBannerComponent,
    onClick: () -> Unit,
) {
    // A null or unparsable colour leaves the box without a background modifier.
    val backgroundColor = component.backgroundColor?.toColor()

    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .let { if (backgroundColor != null) it.background(backgroundColor) else it }
                .clickableRippleEffect { onClick() },
    ) {
        // The background image is drawn before the column, so it sits underneath the text. It is
        // skipped when the URL is null or empty.
        component.backgroundImage?.url?.let { backgroundUrl ->
            if (backgroundUrl.isNotEmpty()) {
                KvAsyncImage(
                    url = backgroundUrl,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        Column(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .fillMaxWidth(),
        ) {
            // The 169dp media slot is placed even when the media has no URL, so text positions
            // stay the same across banners.
            KvAsyncImage(
                url = component.media?.url,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(169.dp),
                contentScale = ContentScale.Fit,
            )

            // Jsoup keeps only the text of the HTML headline, dropping the tags. The text is cut
            // to two lines with an ellipsis.
            component.headline?.let { headline ->
                Text(
                    text = Jsoup.parse(headline).text(),
                    modifier = Modifier.padding(top = 16.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style =
                        TextStyle(
                            color = component.headerColor?.toColor() ?: DefaultTextColor,
                            fontSize = 30.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = AppFontFamily,
                            lineHeight = 36.sp,
                        ),
                )
            }

            // The body text goes through the same HTML-to-text step and also takes headerColor,
            // with DefaultTextColor as the fallback.
            component.content?.let { content ->
                Text(
                    text = Jsoup.parse(content).text(),
                    modifier = Modifier.padding(top = 8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style =
                        TextStyle(
                            color = component.headerColor?.toColor() ?: DefaultTextColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = AppFontFamily,
                            lineHeight = 26.sp,
                        ),
                )
            }

            // The weighted spacer takes the leftover height, so the button sits at the bottom of
            // the padded column.
            component.button?.buttonText?.let { buttonText ->
                Spacer(modifier = Modifier.weight(1f))
                // The button runs the banner's onClick, so tapping it tracks and opens the link
                // exactly like tapping the banner.
                KVButton(
                    text = buttonText,
                    textStyle =
                        TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp,
                        ),
                    modifier = Modifier.padding(top = 8.dp).height(40.dp),
                    trailingIcon = painterResource(2131165582),
                    onClick = onClick,
                )
            } ?: Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * This helper delegates to ColorParser and returns a nullable Color. Callers use null to skip the
 * background or fall back to DefaultTextColor.
 */
private fun String.toColor(): Color? = ColorParser.parse(this)
