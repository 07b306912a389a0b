/*
 * Stacks an optional 16:9 image over a padded text block of title, subtitle and button row. Each
 * part is left out when its value is missing, so banners in one carousel can differ in height. The
 * whole column is the click target.
 */
package app.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.AppColors
import widgets.NetworkImage

/**
 * One banner of a carousel: its image, title, subtitle and button text (with an arrow when
 * [isArrowVisible]). A click hands [clickUrl] to [onClick]; without a url it does nothing.
 */
@Composable
fun renderCarouselItem(
    modifier: Modifier = Modifier,
    title: String?,
    imageUrl: String?,
    subtitle: String? = null,
    buttonText: String?,
    clickUrl: String?,
    isArrowVisible: Boolean,
    onClick: (String) -> Unit,
) {
    // Clicks are enabled only for a non-blank url, so the let never hands onClick a blank or null
    // value.
    Column(
        modifier = modifier.clickable(enabled = !clickUrl.isNullOrBlank()) { clickUrl?.let(onClick) },
    ) {
        if (!imageUrl.isNullOrBlank()) {
            // Cropped to 16:9, so a banner 320 dp wide gets an image 180 dp tall whatever the
            // source proportions.
            NetworkImage(
                url = imageUrl,
                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                contentScale = ContentScale.Crop,
            )
        }
        Column(modifier = Modifier.padding(12.dp)) {
            // Title and subtitle are only null-checked, so an empty string still adds an empty
            // Text, and for the subtitle its top padding too.
            title?.let {
                Text(text = it, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.defaultTitleColor())
            }
            subtitle?.let {
                Text(text = it, fontSize = 14.sp, color = AppColors.defaultText(), modifier = Modifier.padding(top = 4.dp))
            }
            if (!buttonText.isNullOrBlank()) {
                Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = buttonText, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.accentColor())
                    // The arrow lives inside the button row, so [isArrowVisible] has no effect
                    // without button text.
                    if (isArrowVisible) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = null,
                            tint = AppColors.accentColor(),
                            modifier = Modifier.padding(start = 4.dp).size(16.dp),
                        )
                    }
                }
            }
        }
    }
}
