/*
 * Renders the product gallery as one lazy-list item. It hands ProductGallery the product's gallery
 * images and top promotion, plus the state's own topPromotion as the badge.
 */
package productdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ext.getTopPromotion

internal class GalleryItem(
    private val state: ProductDetailUiState,
    private val onImageClick: (ProductImagePage) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        // The images and promotion are null whenever productUiState or its product is null, while
        // the badge is read straight from the state.
        ProductGallery(
            images = state.productUiState?.product?.galleryImages,
            badge = state.topPromotion,
            promotion = state.productUiState?.product?.getTopPromotion(),
            onImageClick = onImageClick,
        )
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
