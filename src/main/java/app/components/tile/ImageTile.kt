/*
 * Builds a padded column: a square image, optional texts, then an optional call-to-action line.
 * The whole tile is one tap target, and with [fillMaxHeight] a spacer pushes that line to the
 * bottom.
 */
package app.components.tile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KvAsyncImage
import app.ui.theme.ColorTextPrimary

/**
 * A promotion tile: its image over the title, subtitle and availability, with a call to action;
 * a tap hands on the tile's link.
 */
@Composable
fun ImageTile(
    title: String?,
    subTitle: String?,
    link: String?,
    availabilityText: String?,
    buttonText: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
    fillMaxHeight: Boolean = false,
    showButton: Boolean = false,
    showAvailability: Boolean = false,
    onClick: (String) -> Unit,
) {
    // Clickable comes before padding, so the padding area also takes taps; a null link reaches
    // onClick as an empty string.
    Column(
        modifier = modifier
            .then(if (fillMaxHeight) Modifier.fillMaxHeight() else Modifier)
            .clickable { onClick(link.orEmpty()) }
            .padding(12.dp),
    ) {
        // A square box with Fit scaling, so the whole image shows, letterboxed when it is not
        // square.
        KvAsyncImage(
            url = imageUrl,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            contentScale = ContentScale.Fit,
        )
        title?.let { Text(it, color = ColorTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        subTitle?.let { Text(it, color = ColorTextPrimary, fontSize = 12.sp) }
        // Availability needs both the flag and a non-null text.
        if (showAvailability) availabilityText?.let { Text(it, fontSize = 12.sp) }
        // The weighted spacer takes the spare height only when the column is stretched, and that
        // is what pins the button text to the bottom.
        if (fillMaxHeight) Spacer(Modifier.weight(1f))
        if (showButton) Text(buttonText, color = ColorTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
