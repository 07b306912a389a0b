/*
 * Shows an offer container and fills it with one image-and-text banner for each entry in the
 * offer's banner list. Each banner's button passes that banner's link to the caller's handler.
 */
package app.lantavik.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.common.ImageTextBanner
import offers.ActivateOfferUseCase

// Function to show the banners
@Composable
fun BannerListComponent(
    modifier: Modifier = Modifier,
    personalOffersComponent: ActivateOfferUseCase,
    isLinkable: Boolean = true,
    onButtonClick: (String) -> Unit,
) {
    KVOffersContainer(
        modifier,
        personalOffersComponent.title,
        personalOffersComponent.content,
        isLinkable,
    ) {
        // A null banner list gives zero passes. The list is read again for each index, and null
        // entries are skipped without drawing anything. A missing link reaches onButtonClick as an
        // empty string, and a missing background image becomes an empty url.
        repeat(personalOffersComponent.gandalfBanners?.size ?: 0) { index ->
            val gandalfBanner = personalOffersComponent.gandalfBanners?.get(index)
            gandalfBanner?.let {
                ImageTextBanner(
                    modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    header = gandalfBanner.headline,
                    content = gandalfBanner.content,
                    buttonTitle = gandalfBanner.button?.buttonText,
                    size = 2,
                    imageSize = 2,
                    backgroundImageUrl = gandalfBanner.backgroundImage?.url ?: "",
                    image = rememberImageUrl(gandalfBanner.media?.url),
                    backgroundColor = Color.b.g(),
                ) { onButtonClick(gandalfBanner.urlLink ?: "") }
            }
        }
    }
}
