/*
 * Shows a product's gallery in a modal bottom sheet, with a large zoomable image pager above a
 * strip of fixed-size thumbnails. BottomSheetGalleryImage builds the URL list from the product and
 * shows the sheet whenever selectedIndex is non-null. BottomSheetGalleryImageContent keeps two
 * separate pager states that start at the same index. Swiping the main pager scrolls the strip to
 * match, and tapping a thumbnail scrolls the main pager. The main pager's currentPage alone
 * decides which thumbnail is highlighted.
 */
package productdetail

import app.R
import app.ui.common.AppBottomSheet
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.ImageFormat
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetGalleryImage(
    selectedIndex: Int? = null,
    product: Product? = null,
    onClose: () -> Unit
) {
    // With no product nothing is composed, so the sheet stays hidden even when selectedIndex is
    // set.
    product ?: return
    // Prefer zoom images; fall back to the regular product images
    val images = remember(product.galleryImages) {
        // Example: two ZOOM entries (one with a null url) and three PRODUCT entries give a one-URL
        // list. PRODUCT URLs are used only when no ZOOM URL survives, and null galleryImages gives
        // an empty list. The list is recomputed only when the galleryImages reference changes.
        product.galleryImages?.filter { it.format == ImageFormat.ZOOM }?.mapNotNull { it.url }
            ?.takeIf { it.isNotEmpty() }
            ?: product.galleryImages?.filter { it.format == ImageFormat.PRODUCT }
                ?.mapNotNull { it.url }?.takeIf { it.isNotEmpty() } ?: emptyList()
    }
    // Partial expansion is skipped, so the sheet opens straight to full height.
    AppBottomSheet(
        title = stringResource(R.string.rp_product_detail_gallery),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        visible = selectedIndex != null,
        onClose = onClose
    ) {
        BottomSheetGalleryImageContent(
            selectedIndex,
            images
        )
    }
}

@Composable
fun BottomSheetGalleryImageContent(selectedIndex: Int? = 0, images: List<String>) {
    // initialPage is read only when the state is first remembered, so a later change of
    // selectedIndex does not move the pager. An empty list gives zero pages.
    val pagerState = rememberPagerState(
        initialPage = selectedIndex ?: 0,
        pageCount = { images.size }
    )

    // The thumbnail strip needs its own state so it can scroll separately, but it starts on the
    // same page so both begin aligned.
    val lazyGalleryState = rememberPagerState(
        initialPage = selectedIndex ?: 0,
        pageCount = { images.size }
    )

    val coroutineScope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxWidth()) {
        Divider(Modifier.alpha(0.5f))
        Text(
            text = stringResource(R.string.rp_multi_select_variant_zoom_image),
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // weight(1f) lets the main image take whatever height the heading, strip and spacer leave.
        // Each page creates its own zoom state, so zoom does not carry over between pages.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) { page ->
            KvAsyncImage(
                url = images[page],
                modifier = Modifier
                    .fillMaxSize()
                    .zoomable(rememberZoomState())
            )
        }

        // Keep the thumbnail strip in sync with the main pager
        LaunchedEffect(pagerState.currentPage) {
            coroutineScope.launch {
                // The animation runs in the composition scope rather than the effect's own scope.
                // A newer page change therefore restarts the effect without cancelling an
                // animation that is already running.
                delay(50)
                lazyGalleryState.animateScrollToPage(pagerState.currentPage)
            }
        }

        HorizontalPager(
            state = lazyGalleryState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 16.dp),
            pageSize = PageSize.Fixed(100.dp),
            pageSpacing = 16.dp
        ) { page ->
            val onItemClick: () -> Unit = remember(coroutineScope, pagerState, page) {
                {
                    // Keying on page gives each thumbnail a lambda that scrolls the main pager to
                    // that thumbnail's own index.
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(page)
                    }
                }
            }
            // The border is fully opaque only on the thumbnail matching the main pager's page. For
            // example, with the main pager on page 2, thumbnail 2 is dark and the rest use 0.3
            // alpha.
            KvAsyncImage(
                url = images[page],
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickableRippleEffect(onItemClick)
                    .height(100.dp)
                    .border(
                        1.dp,
                        Color.Black.copy(alpha = if (page == pagerState.currentPage) 1f else 0.3f),
                        shape = RoundedCornerShape(8.dp)
                    )
            )
        }
        // The spacer's height comes from the navigation bar inset, which keeps the thumbnails
        // above the system bar.
        Spacer(modifier = Modifier.navigationBarsPadding())
    }
}
