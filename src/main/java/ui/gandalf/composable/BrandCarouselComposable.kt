/*
 * Renders a brand section: an optionally coloured header, then an 80 dp high horizontal row of
 * brand images. Tapping an image reports that brand's link through onClick. The caller's visible
 * flag is passed straight through as the row's autoScroll setting.
 */
package ui.gandalf.composable

import app.ext.toColor
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfBrandCarouselComponent
import androidx.compose.ui.layout.ContentScale

/**
 * Brand carousel composable.
 * Displays the header and a carousel of brand images from GandalfBrandCarouselComponent.
 */
@Composable
fun BrandCarouselComposable(
    modifier: Modifier = Modifier,
    component: GandalfBrandCarouselComponent,
    visible: Boolean,
    onClick: (String) -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // The header colour is converted only when present, so a null headerColor reaches the
        // header as null.
        showTitleAndParagraph(
            paragraphColor = component.headerColor?.toColor(),
            paragraph = component.header,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        KVCarouselRow(
            // Brands without a category and without a link are left out
            items = component.gandalfBrands?.filter { it.category != null || it.brandUrl != null },
            modifier = Modifier.height(80.dp),
            autoScroll = visible,
            itemWidth = 150.dp,
        ) { modifier, _, brand ->
            KvAsyncImage(
                url = brand.category?.image?.url,
                modifier = modifier.fillMaxWidth().clickableRippleEffect {
                    // A brand kept by the filter only for its category has no link, so tapping it
                    // calls nothing.
                    brand.brandUrl?.let { onClick.invoke(it) }
                },
                contentScale = ContentScale.Inside,
            )
        }
    }
}
