package ui.gandalf.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import markup.MarkupParser
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import app.ext.ColorParser
import app.ui.common.PromoCard
import app.ui.utils.trackVisibility
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp
import tracking.AnalyticsHelper
import theme.AppColors
import theme.FontFamilies

/**
 * Promotional banner card
 * Shows image, text and a promo button
 * Tracks visibility and clicks for analytics
 *
 * If the banner contains a weekly folder URL, the creativeSlotPrefix is overridden
 * with "wekelijkse_folder" instead of using the provided prefix.
 * If the URL is not a weekly folder, it uses the provided creativeSlotPrefix.
 *
 * @param component Promo banner component
 * @param position Zero-based position in the list
 * @param creativeSlotPrefix Slot name prefix for analytics
 *                           May be overridden to "wekelijkse_folder" if URL matches weekly folder pattern
 * @param onClick Callback when banner is clicked
 */
@Composable
fun PromoBanner(
    modifier: Modifier = Modifier,
    component: GandalfPromoBannerComponent,
    position: Int,
    creativeSlotPrefix: String,
    onClick: (String) -> Unit
) {
    // Als gandalfBanners er zijn, gebruiken we de eerste als fallback
    val firstBanner = component.gandalfBanners?.firstOrNull()

    // urlLink heeft voorrang op gandalfPageLink
    val clickUrl = remember(component) {
        // Each candidate is skipped when it is null or blank, so an empty component link falls
        // through to the first banner's links. The result is null when all five are missing or
        // blank.
        component.localizedURLLink?.takeIf { it.isNotBlank() }
            ?: component.urlLink?.takeIf { it.isNotBlank() }
            ?: firstBanner?.gandalfPageLink?.takeIf { it.isNotBlank() }
            ?: firstBanner?.localizedURLLink?.takeIf { it.isNotBlank() }
            ?: firstBanner?.urlLink?.takeIf { it.isNotBlank() }
    }

    // Als de URL een wekelijkse folder is, gebruik "wekelijkse_folder" prefix
    // Anders gebruik de meegegeven creativeSlotPrefix
    val resolvedCreativeSlotPrefix = remember(clickUrl) {
        // clickUrl may be null here when no candidate link was usable.
        if (isWeeklyFolderUrl(clickUrl)) {
            "wekelijkse_folder"
        } else {
            creativeSlotPrefix
        }
    }

    // Track visibility for analytics
    var hasBeenVisible by remember { mutableStateOf(false) }

    // Track promotion view when banner becomes visible
    visibleEffect(hasBeenVisible) {
        // The view event passes clickUrl even when it is null. Click tracking below only runs with
        // a non-null URL.
        AnalyticsHelper.trackPromotionView(
            url = clickUrl,
            component = component,
            gandalfBanner = firstBanner,
            zeroIndex = position,
            creativeSlotPrefix = resolvedCreativeSlotPrefix
        )
    }

    // The flag takes every visibility report rather than staying true once set, so it returns to
    // false when the callback reports the card as not visible.
    val resolvedModifier = modifier
        .trackVisibility(threshold = 50) { isVisible ->
            hasBeenVisible = isVisible
        }

    // Veilig imageUrl ophalen
    val imageUrl = component.media?.url
        ?: firstBanner?.media?.url
        ?: ""

    // Veilig title
    val title = (component.headline ?: firstBanner?.headline)
        ?.let { MarkupParser.parse(it) }
        ?.text()
        ?: ""

    // Veilig subtitle
    val subtitle = (firstBanner?.content?.takeUnless { it.isBlank() }
        ?: component.content?.takeUnless { it.isBlank() })?.let { html ->
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
    }

    // Veilig buttonText
    val text = component.buttonText
        ?: component.button?.buttonText
        ?: firstBanner?.buttonText
        ?: firstBanner?.button?.buttonText

    // Veilig background color
    val bgColor = component.backgroundColor ?: firstBanner?.backgroundColor
    // The component's colour wins over the first banner's, and the theme default applies only when
    // neither sets one. The next two colours follow the same rule. The subtitle text above uses
    // the reverse order and prefers the first banner's content.
    val backgroundColor = bgColor
        ?.let { ColorParser.parse(it) }
        ?: AppColors.defaultBackground()

    // Veilig text color
    val headerColor = component.headerColor ?: firstBanner?.headerColor
    val textColor = headerColor
        ?.let { ColorParser.parse(it) }
        ?: AppColors.defaultText()

    // Veilig subtitle color
    val colorText = component.colorText ?: firstBanner?.colorText
    val subtitleColor = colorText
        ?.let { ColorParser.parse(it) }
        ?: AppColors.defaultText()

    // Track promotion click with resolved URL and creative slot prefix
    val handleClick = remember(clickUrl, component, firstBanner, position, resolvedCreativeSlotPrefix, onClick) {
        {
            // Without a usable URL a tap does nothing, and neither tracking nor onClick runs.
            clickUrl?.let { url ->
                AnalyticsHelper.trackPromotionClick(
                    url = url,
                    component = component,
                    gandalfBanner = firstBanner,
                    zeroIndex = position,
                    creativeSlotPrefix = resolvedCreativeSlotPrefix
                )
                // The click is tracked before the URL is handed to the caller.
                onClick(url)
            }
        }
    }

    // subtitle is null when both contents are null or blank. title and imageUrl fall back to empty
    // strings instead.
    PromoBannerContent(
        imageUrl = imageUrl,
        title = title,
        subtitle = subtitle,
        text = text,
        modifier = resolvedModifier,
        textColor = textColor,
        subtitleColor = subtitleColor,
        backgroundColor = backgroundColor,
        onClick = { handleClick() }
    )
}

@Suppress("LongParameterList")
@Composable
fun PromoBannerContent(
    imageUrl: String,
    title: String,
    subtitle: String?,
    text: String?,
    modifier: Modifier = Modifier,
    textColor: Color = AppColors.defaultText(),
    subtitleColor: Color = AppColors.defaultText(),
    backgroundColor: Color = AppColors.defaultBackground(),
    onClick: () -> Unit = {}
) {
    // String parts zonder '\n'
    val cleanTitle = title.replace("\n", "")
    // Line breaks are removed, not replaced by a space, so "Top\ndeal" becomes "Topdeal". Only
    // "\n" is stripped.
    val cleanSubtitle = subtitle?.replace("\n", "")
    val cleanText = text?.replace("\n", "")

    // The title gets 3 lines only when subtitle is null. An empty but non-null subtitle still
    // limits it to 2.
    PromoCard(
        modifier = modifier,
        title = cleanTitle,
        subtitle = cleanSubtitle,
        buttonText = cleanText,
        titleMaxLines = if (subtitle != null) 2 else 3,
        buttonMaxLines = 3,
        showButton = false,
        imageUrl = imageUrl,
        backgroundColor = backgroundColor,
        titleStyle = TextStyle(
            color = textColor,
            fontSize = 21.sp,
            lineHeight = 26.sp,
            fontFamily = FontFamilies.heading(),
            fontWeight = FontWeight(800),
        ),
        subtitleStyle = TextStyle(
            color = subtitleColor,
            fontSize = 16.sp,
            lineHeight = 20.sp,
            fontFamily = FontFamilies.body(),
            fontWeight = FontWeight(400),
        ),
        buttonTextStyle = TextStyle(
            color = AppColors.promoButtonText(),
            fontSize = 16.sp,
            lineHeight = 20.sp,
            fontFamily = FontFamilies.body(),
            fontWeight = FontWeight(700),
        ),
        imageWidth = 144.dp,
        onClick = onClick
    )
}

/** Whether [url] opens the weekly folder (the configured folder URL). */
private fun isWeeklyFolderUrl(url: String?): Boolean {
    val folderUrl = ConsumerApp.get().getConfigurationString(AppConfigKey.FolderUrl.name)
    return url != null && !folderUrl.isNullOrBlank() && url.startsWith(folderUrl)
}
