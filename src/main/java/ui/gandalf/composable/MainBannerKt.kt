/*
 * Renders a tappable banner: a cropped remote image with a centered headline and subtitle stacked
 * over its bottom edge. The internal overload unpacks a GandalfMainBannerComponent into plain
 * values (the mobile background URL, the text strings and colors converted with toColor) and hands
 * them to the public overload, which does the layout. Taps go back out as a link string chosen
 * from the component, so the layout overload never sees the component model.
 */
package ui.gandalf.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ext.toColor
import app.ui.common.RemoteImage
import app.ui.theme.BrandFontFamily
import app.ui.theme.DefaultTextColor
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfMainBannerComponent

@Composable
internal fun MainBannerComposable(
    modifier: Modifier = Modifier,
    component: GandalfMainBannerComponent,
    onClick: (String) -> Unit,
) {
    // A null at any step of backgroundMedia, mobile or url gives a null image URL, which is passed
    // on as is.
    val media = component.backgroundMedia?.mobile?.url
    val headline = component.headline
    val subtitle = component.subtitle
    // headerColor styles the headline and colorText styles the subtitle; a null here falls back to
    // DefaultTextColor in the layout.
    val headerColor = component.headerColor?.toColor()
    val textColor = component.colorText?.toColor()

    // If both links are null, the tap is swallowed and the caller's onClick is never called.
    MainBannerComposable(
        modifier = modifier,
        imageUrl = media,
        headline = headline,
        subtitle = subtitle,
        subtitleColor = textColor,
        headlineColor = headerColor,
        onClick = {
            // Prefer the localized link, falling back to the generic one.
            val urlLink = component.localizedUrlLink ?: component.urlLink
            urlLink?.let(onClick::invoke)
        },
    )
}

@Composable
fun MainBannerComposable(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    headline: String?,
    subtitle: String?,
    subtitleColor: Color?,
    headlineColor: Color?,
    onClick: () -> Unit,
) {
    // The whole Box, image included, is the click target.
    Box(
        modifier = modifier.clickableRippleEffect { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // Crop scales the image to fill the fixed 218 dp height and trims whatever overflows.
        RemoteImage(
            url = imageUrl,
            modifier = Modifier.height(218.dp),
            contentScale = ContentScale.Crop,
        )
        // Padding comes after fillMaxWidth, so the 16 dp inset sits inside the full-width,
        // bottom-centered column.
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null headline or subtitle omits that Text entirely; an empty string still renders
            // one.
            if (headline != null) {
                Text(
                    text = headline,
                    style = TextStyle(
                        color = headlineColor?.let { it } ?: DefaultTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = BrandFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 26.sp,
                    ),
                )
            }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = subtitleColor?.let { it } ?: DefaultTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = BrandFontFamily,
                        letterSpacing = 0.32.em,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    ),
                )
            }
        }
    }
}
