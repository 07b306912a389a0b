package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import theme.AppColors

/**
 * A promotion card: texts on [backgroundColor] beside an image of [imageWidth]; the whole card
 * takes the tap. The button under the texts is drawn only when [showButton] and there is a text.
 */
@Suppress("LongParameterList")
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
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .heightIn(min = 144.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .clickableRippleEffect(onClick),
    ) {
        Column(
            modifier = Modifier.weight(1f).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = title, style = titleStyle, maxLines = titleMaxLines, overflow = TextOverflow.Ellipsis)
            subtitle?.let { Text(text = it, style = subtitleStyle, maxLines = 2, overflow = TextOverflow.Ellipsis) }
            if (showButton && !buttonText.isNullOrEmpty()) {
                Text(
                    text = buttonText,
                    style = buttonTextStyle,
                    maxLines = buttonMaxLines,
                    modifier = Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(AppColors.accentColor())
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
        }
        KvAsyncImage(
            url = imageUrl,
            modifier = Modifier.width(imageWidth).height(144.dp).align(Alignment.CenterVertically),
            contentScale = ContentScale.Crop,
        )
    }
}
