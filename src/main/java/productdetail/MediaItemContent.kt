/*
 * Draws one review media entry, picked by index, as an 80 dp square image with 8 dp rounded
 * corners, for a row of a lazy list.
 */
package productdetail

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.common.KvAsyncImage
import nl.brisavio.customer.app.network.powerreviews.Review

class MediaItemContent(
    private val media: List<Review.Media>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within media, or the lookup throws.
        val image = media[index]
        KvAsyncImage(
            url = "https://${image.uri}",
            modifier = Modifier
                .size(80.dp)
                .clip(RoundedCornerShape(8.dp))
        )
    }
}
