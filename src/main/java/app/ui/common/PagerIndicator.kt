/*
 * Draws a row of 8 dp round dots, one per pager page, with the current page's dot in the primary
 * colour and the rest light grey. Because it reads pageCount and currentPage from the state, it
 * redraws as the pager moves.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import theme.AppColors

/** One dot per page of [pagerState], the current one filled; a tap calls [onClick]. */
@Composable
fun PagerIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    onClick: () -> Unit,
) {
    // The whole row is a single tap target, and which dot was tapped is not reported.
    Row(modifier = modifier.clickableRippleEffect(onClick), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(pagerState.pageCount) { page ->
            val color = if (page == pagerState.currentPage) AppColors.primary else Color.LightGray
            Box(Modifier.size(8.dp).background(color, CircleShape))
        }
    }
}
