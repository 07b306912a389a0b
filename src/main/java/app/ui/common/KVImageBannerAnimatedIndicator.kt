/*
 * Draws one marker per pager page: the current page gets an 80 dp bar that fills over four
 * seconds, and every other page gets an 8 dp dot. KVAnimatedLinearProgressIndicator loops the
 * fill: a LaunchedEffect sets the target to 1f, and each full fill calls onAnimationFinished
 * before snapping back. The loop runs until the bar leaves composition.
 */
package app.ui.common

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import theme.AppColors

@Composable
fun KVImageBannerAnimatedIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    onAnimationFinished: () -> Unit,
) {
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a pageCount of zero the row is empty. Otherwise there is one item per page, so only
        // the current page shows a bar.
        items(pagerState.pageCount) {
            if (it == pagerState.currentPage) {
                KVAnimatedLinearProgressIndicator(
                    onAnimationFinished = onAnimationFinished,
                    index = pagerState.currentPage,
                )
            } else {
                Spacer(
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(8.dp)
                        .background(AppColors.surfaceVariant()),
                )
            }
        }
    }
}

@Composable
fun KVAnimatedLinearProgressIndicator(onAnimationFinished: () -> Unit, index: Int) {
    val animatedValue = remember { mutableFloatStateOf(0f) }
    val animationDurationMillis = 4_000
    // A cubic Bezier with both control points at (1, 1) gives y equal to x, so the fill is linear.
    // At 2,000 ms the bar reads 0.5.
    val specs = tween<Float>(
        durationMillis = animationDurationMillis,
        easing = CubicBezierEasing(1f, 1f, 1f, 1f),
    )
    // When the bar reaches 1f, the listener reports the finish and then sets the target back to
    // 0f, which snaps at once and starts the bar again.
    val animatedProgress = animateFloatAsState(
        targetValue = animatedValue.value,
        animationSpec = if (animatedValue.floatValue == 0f) snap() else specs,
        label = "",
        finishedListener = {
            if (it == 1f) {
                // This runs once per full fill, which is every 4,000 ms while the page stays
                // current.
                onAnimationFinished()
                animatedValue.floatValue = 0f
            } else {
                // The snap back to 0f also ends in this listener. This branch re-arms the target,
                // so the loop needs no outside trigger.
                animatedValue.floatValue = 1f
            }
        },
    )

    // The indicator reads the state inside this lambda, so each animation frame does not recompose
    // this function.
    val progressLambda = remember(animatedProgress) { { animatedProgress.value } }
    LinearProgressIndicator(
        progress = progressLambda,
        modifier = Modifier
            .width(80.dp)
            .height(8.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = AppColors.primary(),
        trackColor = AppColors.surfaceVariant() ,
        gapSize = 0.dp,
    ) { }

    // Starts the progress animation again for each newly shown page.
    LaunchedEffect(index) {
        // On first composition the target is 0f, so setting 1f here starts the first tween. A new
        // index restarts the bar from its current state.
        animatedValue.floatValue = 1f
    }
}
