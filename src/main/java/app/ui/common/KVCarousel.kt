/*
 * Shows a list of items as swipeable pages over a coloured background, with a row of dots that
 * marks the current page. KvGenericCarousel does the layout: a HorizontalPager draws each page by
 * handing the item at that index to pageComposer, and the dots read the same PagerState, so they
 * follow swipes. KVCarousel forwards every argument except the pager state, so its pager always
 * comes from the default remembered state sized by pages.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * The pager's page count comes from pagerState, not from pages. A state passed in by the caller
 * must never report more pages than the list holds, or pages[page] goes out of bounds. The default
 * state reads pages.size through a lambda.
 */
@Composable
fun <T> KvGenericCarousel(
    pages: List<T>,
    color: Color,
    modifier: Modifier =
        Modifier,
    padding: PaddingValues =
        PaddingValues(
            start = 32.dp,
            top = 32.dp,
            end = 32.dp,
            bottom = 64.dp,
        ),
    selectedColor: Color = AppColors.selectedIndicatorColor(),
    unselectedColor: Color = AppColors.unselectedIndicatorColor(),
    pagerState: PagerState = rememberPagerState { pages.size },
    pageComposer: @Composable (T) -> Unit,
) {
    // The default bottom padding of 64dp keeps page content clear of the dot row, which is drawn
    // over the same Box along its bottom edge.
    Box(
        modifier =
            modifier.background(color),
        contentAlignment = Alignment.TopStart,
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(padding),
        ) { page ->
            pageComposer(pages[page])
        }
        // Page indicator dots, only shown when there is more than one page
        if (pagerState.pageCount > 1) {
            Row(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(
                        start = 32.dp,
                        top = 0.dp,
                        end = 32.dp,
                        bottom = 16.dp,
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each dot takes 14dp, made of 3dp padding on every side around an 8dp circle.
                // With three pages and currentPage 1, the second dot gets selectedColor and the
                // other two get unselectedColor.
                repeat(pagerState.pageCount) { iteration ->
                    val color = if (pagerState.currentPage == iteration) selectedColor else unselectedColor
                    Box(
                        modifier =
                            Modifier
                                .padding(3.dp)
                                .clip(CircleShape)
                                .background(color)
                                .size(8.dp),
                    )
                }
            }
        }
    }
}

@Composable
fun <T> KVCarousel(
    pages: List<T>,
    color: Color,
    modifier: Modifier =
        Modifier,
    padding: PaddingValues =
        PaddingValues(
            start = 32.dp,
            top = 32.dp,
            end = 32.dp,
            bottom = 64.dp,
        ),
    selectedColor: Color = AppColors.selectedIndicatorColor(),
    unselectedColor: Color = AppColors.unselectedIndicatorColor(),
    pageComposer: @Composable (T) -> Unit,
) {
    KvGenericCarousel(
        pages = pages,
        color = color,
        modifier = modifier,
        padding = padding,
        selectedColor = selectedColor,
        unselectedColor = unselectedColor,
        pageComposer = pageComposer,
    )
}
