/*
 * Shows incentive messages as a swipeable horizontal pager with one message per page, and a row of
 * dot indicators underneath when there is more than one page. The pager state is created from the
 * message list. The pager pages and the indicator row both read that same state, so the
 * highlighted dot follows the page the user has swiped to. Each page draws a delivery icon beside
 * a title and a subtitle, and shows each of those texts only when it is non-null.
 */
package app.cart

import app.R
import app.uimodel.IncentiveMessage
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun CartFreeShippingComposable(
    modifier: Modifier = Modifier,
    incentiveMessages: List<IncentiveMessage> = emptyList()
) {
    // The page count is a lambda over the list size, so the pager follows the current list. An
    // empty list gives zero pages, which means no page content and no indicators.
    val pagerState = rememberPagerState(pageCount = { incentiveMessages.size })

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        // The pager only passes page indexes from 0 up to size minus one, so indexing into the
        // list here stays in range.
        HorizontalPager(state = pagerState, pageSpacing = 8.dp) { page ->
            val message = incentiveMessages[page]

            Row(
                modifier = Modifier.background(AppColors.background()),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An unspecified tint leaves the drawable's own colors untouched instead of
                // tinting it with the content color.
                Icon(
                    painter = painterResource(id = R.drawable.ic_delivery_icon),
                    contentDescription = "delivery icon",
                    tint = Color.Unspecified,
                    modifier = Modifier.padding(start = 16.dp)
                )

                Column(
                    modifier = Modifier.padding(vertical = 16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null title skips the whole Text. A long title is cut to one line with an
                    // ellipsis, and the end padding keeps it clear of the row's right edge.
                    message.title?.let {
                        Text(
                            text = it,
                            style = TextStyle(
                                color = Color.Unspecified,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamilies.primary()
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 16.dp)
                        )
                    }

                    // Same handling as the title, at a smaller size and with a 4dp gap above. If
                    // the title is null, the subtitle becomes the first line of text.
                    message.subtitle?.let {
                        Text(
                            text = it,
                            style = TextStyle(
                                color = Color.Unspecified,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamilies.primary()
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier
                                .padding(top = 4.dp, end = 16.dp)
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }

        // Page Indicators
        if (pagerState.pageCount > 1) {
            // The row fills the width and centres its dots, so a few dots sit in the middle under
            // the pager.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // Draws one dot per page. For example, 3 messages with the user on page 1 give the
                // second dot the active color and the other two the inactive color.
                repeat(pagerState.pageCount) { iteration ->
                    val color = if (pagerState.currentPage == iteration)
                        AppColors.activeDot()
                    else
                        AppColors.inactiveDot()
                    // Padding comes before clip and background, so each dot is an 8dp colored
                    // circle with a 2dp uncolored margin on every side. That makes 12dp per dot
                    // and a 4dp gap between neighbours.
                    Spacer(
                        modifier = Modifier
                            .padding(2.dp)
                            .clip(CircleShape)
                            .background(color)
                            .size(8.dp) // Dot size
                    )
                }
            }
        }
    }
}
