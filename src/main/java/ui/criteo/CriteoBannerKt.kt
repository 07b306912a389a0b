/*
 * Renders a clickable sponsored banner image and reports when it is seen, viewed and clicked.
 * Changes from trackVisibility flip isVisible, which restarts the LaunchedEffect. Becoming visible
 * tracks a PromotionBannerTwo event at once and, after a second, hands the placement and view
 * beacon to onViewBeacon. Becoming hidden cancels visibleJob and replaces it. A click fetches the
 * click beacon URL through the generic controller, tracks PromotionBannerOne and then calls
 * onClick.
 */
package ui.criteo

import analytics.AnalyticsTracker
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.lantavik.components.rememberImageUrl
import app.ui.common.RemoteImage
import app.ui.utils.clickableRippleEffect
import app.ui.utils.trackVisibility
import com.gartetra.asw.consumer2.network.network.controller.GenericController
import com.gartetra.criteo.model.CriteoPlacementDetail
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import okhttp3.ResponseBody
import nl.brisavio.customer.app.core.UrlManager
import promotion.PromotionBannerOne
import promotion.PromotionBannerTwo

@Composable
fun CriteoBanner(
    modifier: Modifier = Modifier,
    title: String?,
    imageUrl: String?,
    index: Int,
    beacon: CriteoBeacon? = null,
    onClick: () -> Unit,
    onViewBeacon: (placement: CriteoPlacementDetail?, onViewBeacon: String?) -> Unit,
) {
    val isVisible = remember { mutableStateOf(false) }
    // Holds the parent of any pending view-beacon coroutine; it is swapped for a fresh Job after
    // each cancel.
    val visibleJob = remember { mutableStateOf(Job()) }
    val delayedScope = rememberCoroutineScope()
    val genericController = remember { ConsumerApp.get().apiServices.genericController }
    DisposableEffect(Unit) {
        // Leaving the composition cancels whatever view beacon is still waiting out its delay.
        onDispose { visibleJob.value.cancel() }
    }
    // Runs again on every visibility change, so each time the banner reappears its event is
    // tracked again.
    LaunchedEffect(isVisible.value) {
        if (isVisible.value) {
            // The coroutine's parent is visibleJob, not the effect, so only cancelling visibleJob
            // stops a pending view beacon.
            delayedScope.launch(visibleJob.value) {
                // The slot ends in the 1-based position; for index 0 and format rawValue "x" it is
                // "c1_retailmedia_x_1", and "c1_retailmedia_null_1" when no format is known.
                AnalyticsTracker.track(
                    event = PromotionBannerTwo(
                        name = "$title | retailmedia",
                        promotion_type = beacon?.placementDetail?.format?.rawValue,
                        creative_slot = "c1_retailmedia_${beacon?.placementDetail?.format?.rawValue}_${index + 1}",
                        creative_name =
                            UrlManager
                                .resolveUrl(imageUrl)
                                ?.takeIf { it.isNotBlank() }
                                ?.let { Uri.parse(it) }
                                ?.lastPathSegment,
                    ),
                )
                // The view beacon is only sent once the banner has stayed visible for a second.
                delay(1000)
                // Both values must be present; a beacon missing either sends nothing after the
                // delay.
                if (beacon?.placementDetail != null && beacon.onViewBeacon != null) {
                    onViewBeacon(beacon.placementDetail, beacon.onViewBeacon)
                }
            }
        } else {
            visibleJob.value.cancel()
            // A cancelled Job cannot parent new coroutines, so the next visible spell needs a new
            // one.
            visibleJob.value = Job()
        }
    }
    Box(
        modifier =
            modifier
                .trackVisibility(50) {
                    // Writing this state is what restarts the effect above.
                    isVisible.value = it
                }.clickableRippleEffect {
                    // Not parented to visibleJob, so hiding the banner does not cancel the click
                    // beacon request; its response is discarded.
                    delayedScope.launch {
                        if (beacon?.onClickBeacon != null) {
                            genericController.genericGet<ResponseBody>(beacon.onClickBeacon)
                        }
                    }
                    AnalyticsTracker.track(
                        event = PromotionBannerOne(
                            name = "$title | retailmedia",
                            promotion_type = beacon?.placementDetail?.format?.rawValue,
                            creative_slot = "c1_retailmedia_${beacon?.placementDetail?.format?.rawValue}_${index + 1}",
                            creative_name =
                                UrlManager
                                    .resolveUrl(imageUrl)
                                    ?.takeIf { it.isNotBlank() }
                                    ?.let { Uri.parse(it) }
                                    ?.lastPathSegment,
                        ),
                    )
                    // Runs right after tracking, without waiting for the click beacon request to
                    // finish.
                    onClick()
                },
        contentAlignment = Alignment.Center,
    ) {
        // The image spans the full width and is cropped to fill the Box.
        RemoteImage(
            url = rememberImageUrl(imageUrl),
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
        )
    }
}
