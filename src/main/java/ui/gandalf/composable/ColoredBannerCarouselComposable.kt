/*
 * Turns a colored-banner carousel component into a titled row of image-and-caption tiles drawn
 * over a colored band. ColoredBannerCarousel maps the component's nested entries to
 * ColoredBannerUiModel values and picks the band color. It then passes these to
 * BannerCarouselContent, which lays out the title, the carousel row and each tile. Tapping a tile
 * hands its URL to onClick.
 */
package ui.gandalf.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ext.ColorParser
import app.ui.common.KvAsyncImage
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import model.GandalfColoredBannerCarouselComponent

@Composable
fun ColoredBannerCarousel(
    modifier: Modifier = Modifier,
    component: GandalfColoredBannerCarouselComponent,
    visible: Boolean,
    bannerHeight: Dp = 64.dp,
    onClick: (String) -> Unit,
) {
    // Rebuilt only when component changes; a null nested list gives an empty carousel rather than
    // failing.
    val banners: List<ColoredBannerUiModel> = remember(component) {
        component.gandalfNestedComponents?.map { bannerComponent ->
            val image: String? = bannerComponent.media?.url
            // The localized link wins when present; otherwise the plain url is used, and the
            // result may still be null.
            val url: String? = bannerComponent.localizedURLLink ?: bannerComponent.url
            ColoredBannerUiModel(
                text = bannerComponent.title,
                image = image,
                url = url,
            )
        } ?: emptyList()
    }
    // Without a backgroundColor on the component, the band falls back to the theme's banner
    // background; the text color always comes from the theme.
    BannerCarouselContent(
        modifier = modifier,
        title = component.title,
        backgroundColor = component.backgroundColor?.let { ColorParser.parse(it) }
            ?: AppColors.bannerBackground,
        textColor = AppColors.bannerText,
        bannerHeight = bannerHeight,
        banners = banners,
        visible = visible,
        onClick = onClick,
    )
}

@Composable
fun BannerCarouselContent(
    modifier: Modifier = Modifier,
    title: String?,
    backgroundColor: Color,
    textColor: Color,
    bannerHeight: Dp,
    banners: List<ColoredBannerUiModel>,
    visible: Boolean,
    onClick: (String) -> Unit,
) {
    Column {
        showTitleAndParagraph(title = title, titleColor = AppColors.bannerTitle)

        // The visible flag is passed as autoScroll, so the row scrolls by itself only while the
        // caller marks it visible.
        KVCarouselRow(
            items = banners,
            modifier = modifier
                .drawBehind {
                    // With no size given, the rectangle runs from topLeft to the row's
                    // bottom-right corner, so only the lower part is tinted: at the default 64dp
                    // the band starts 48dp down.
                    drawRect(
                        color = backgroundColor,
                        topLeft = Offset(x = 0f, y = bannerHeight.times(0.75f).toPx())
                    )
                },
            autoScroll = visible,
            itemWidth = 120.dp,
        ) { kvModifier, index, banner ->
            Column(
                modifier = kvModifier
                    .clickableRippleEffect(
                        onClick = {
                            val url = banner.url
                            if (url != null) {
                                // Tiles without a URL still show the ripple but do nothing when
                                // tapped.
                                onClick(url)
                            }
                        },
                    ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The same bannerHeight sets both the image height and where the band begins.
                KvAsyncImage(
                    modifier = Modifier
                        .height(bannerHeight),
                    url = banner.image,
                    contentScale = ContentScale.Crop,
                )

                // A missing title shows as empty text; longer captions are cut to two lines with
                // an ellipsis.
                Text(
                    text = banner.text.orEmpty(),
                    style = TextStyle(
                        color = textColor,
                        fontSize = 16.sp,
                        fontFamily = FontFamilies.body,
                        fontWeight = FontWeight.W700,
                        letterSpacing = 0.32.em,
                        lineHeight = 24.sp,
                        textAlign = TextAlign.Center,
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
