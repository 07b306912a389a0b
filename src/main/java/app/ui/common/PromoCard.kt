package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A promotion card: title, subtitle and (when shown) the button text on the card's colour, the
 * image at the end; a tap anywhere runs [onClick].
 */
@Composable
fun PromoCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String?,
    buttonText: String?,
    titleMaxLines: Int,
    buttonMaxLines: Int,
    showButton: Boolean,
    imageUrl: String,
    backgroundColor: Color,
    titleStyle: TextStyle,
    subtitleStyle: TextStyle,
    buttonTextStyle: TextStyle,
    imageWidth: Dp,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(144.dp)
            .background(backgroundColor)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(title, style = titleStyle, maxLines = titleMaxLines, overflow = TextOverflow.Ellipsis)
            subtitle?.let { Text(it, style = subtitleStyle, maxLines = 2, overflow = TextOverflow.Ellipsis) }
            if (showButton) {
                buttonText?.let { Text(it, style = buttonTextStyle, maxLines = buttonMaxLines, overflow = TextOverflow.Ellipsis) }
            }
        }
        KvAsyncImage(
            url = imageUrl,
            modifier = Modifier.width(imageWidth).fillMaxHeight(),
            contentScale = ContentScale.Crop,
        )
    }
}
