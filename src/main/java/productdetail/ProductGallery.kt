package productdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.ImageFormat
import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.product.TopPromotion
import theme.AppColors

/**
 * The product's images, one page each (the product-format images, those without a URL left out),
 * with the page's top promotion (or else the product's first promotion) as a label over them. A tap
 * on a page hands it on.
 */
@Composable
fun ProductGallery(
    images: List<ImageResource>?,
    badge: TopPromotion?,
    promotion: TopPromotion?,
    onImageClick: (ProductImagePage) -> Unit,
) {
    val pages = images.orEmpty().filter { it.format == ImageFormat.PRODUCT }.mapNotNull { it.url }
        .mapIndexed { index, url -> ProductImagePage(index, url) }
    if (pages.isEmpty()) return
    Box {
        HorizontalPager(state = rememberPagerState { pages.size }) { index ->
            ProductImagePage(modifier = Modifier.clickable { onImageClick(pages[index]) }, page = pages[index])
        }
        val label = badge?.title ?: promotion?.title
        if (!label.isNullOrBlank()) {
            Text(
                text = label,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
                    .background(AppColors.highlight(), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }
    }
}
