/*
 * Renders a category section: an optionally coloured header above a horizontal row of 120 dp wide
 * items. Each item shows a square image beside a bold title of up to two lines. Tapping an item
 * reports its category link through onClick. The caller's visible flag drives the row's autoScroll
 * setting, as in the other carousel sections.
 */
package ui.gandalf.composable

import app.ext.toColor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfCategoryCarouselComponent
import com.gartetra.aswgandalf.model.GandalfCategoryCarouselItemComponent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import theme.AppColors
import theme.FontFamilies

/**
 * Displays a carousel of categories with images and titles.
 * Each category item shows an image and title in a horizontal layout.
 */
@Composable
fun CategoryCarouselComposable(
    modifier: Modifier = Modifier,
    component: GandalfCategoryCarouselComponent,
    visible: Boolean,
    onClick: (String) -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // A null headerColor is passed on as null rather than converted, and the header text gets
        // 16 dp of horizontal padding.
        showTitleAndParagraph(
            paragraphColor = component.headerColor?.toColor(),
            paragraph = component.header,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        // Nested components are not filtered, so every entry gets a slot in the row, including
        // entries that fail the cast below.
        KVCarouselRow(
            items = component.gandalfNestedComponents,
            autoScroll = visible,
            itemWidth = 120.dp,
        ) { itemModifier, _, modelItem ->
            val categoryItem = modelItem as? GandalfCategoryCarouselItemComponent
            // When the cast fails, categoryItem is null. The slot still renders, but with a null
            // image URL, an empty title, and a tap that does nothing. A real item without
            // categoryUrl is also not clickable.
            Row(
                modifier = itemModifier.clickableRippleEffect {
                    categoryItem?.categoryUrl?.let { onClick(it) }
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The image is fixed at 64 dp square, and Crop fills that square by trimming any
                // overflow rather than letterboxing the image.
                KvAsyncImage(
                    url = categoryItem?.media?.url,
                    modifier = Modifier.size(64.dp),
                    contentScale = ContentScale.Crop,
                )
                // A missing title becomes an empty string. Longer titles are cut to two lines and
                // end with an ellipsis.
                Text(
                    text = categoryItem?.title ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = AppColors.titleText(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.primary(),
                        letterSpacing = 0.32.em,
                        lineHeight = 24.sp,
                    ),
                )
            }
        }
    }
}
