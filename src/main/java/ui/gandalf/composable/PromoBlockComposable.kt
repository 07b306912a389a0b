package ui.gandalf.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.ButtonLayout
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies

/**
 * Block containing a list of promotional banners and a "more" button
 *
 * @param banners List of promotional banners
 * @param showMore Whether to show the "click here for more" button
 * @param creativeSlotPrefix Slot name prefix for analytics
 * @param onOpenBanner Callback when a banner is clicked
 * @param onMoreBanners Callback when "more" button is clicked
 */
@Composable
fun PromoBlock(
    banners: List<GandalfPromoBannerComponent>,
    showMore: Boolean,
    creativeSlotPrefix: String,
    onOpenBanner: (String) -> Unit,
    onMoreBanners: () -> Unit
) {
    // Items are spaced 8dp apart, with 16dp above and below the whole block.
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // position is the zero-based index in this list. All banners share one prefix, but each
        // may switch to "wekelijkse_folder" based on its own URL.
        banners.forEachIndexed { index, banner ->
            PromoBanner(
                component = banner,
                position = index,
                creativeSlotPrefix = creativeSlotPrefix,
                onClick = onOpenBanner
            )
        }

        // The button does not depend on banners, so with an empty list and showMore true it
        // appears alone.
        if (showMore) {
            // Start-only padding inside a centred column widens one side, which shifts the button
            // 8dp right of centre.
            ButtonLayout(
                text = stringResource(R.string.click_here_for_more),
                textStyle = TextStyle(
                    color = AppColors.moreButtonText(),
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = FontFamilies.body(),
                    fontWeight = FontWeight(700),
                ),
                modifier = Modifier.padding(start = 16.dp).height(36.dp),
                containerColor = AppColors.moreButtonBackground(),
                strokeColor = AppColors.moreButtonBorder(),
                icon = painterResource(id = R.drawable.core_chevron_right),
                onClick = onMoreBanners
            )
        }
    }
}
