/*
 * Renders one ProductImagePage as a full-width image, 240 dp tall and cropped to fill that area,
 * centred in a Box that receives the caller's modifier.
 */
package productdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.ui.common.KvAsyncImage

@Composable
fun ProductImagePage(modifier: Modifier = Modifier, page: ProductImagePage) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // Only page.image is read here; the index is ignored, and the caller's modifier sizes the
        // outer Box rather than the image.
        KvAsyncImage(
            url = page.image,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp),
            contentScale = ContentScale.Crop
        )
    }
}
