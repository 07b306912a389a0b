package ui.gandalf.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

/** One article of a blog block: its thumbnail beside its title and excerpt; the tile takes the tap. */
@Composable
fun ArticleTile(
    modifier: Modifier = Modifier,
    image: String?,
    title: String?,
    text: String?,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, AppColors.cardBorder(), RoundedCornerShape(8.dp))
            .clickableRippleEffect(onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        KvAsyncImage(url = image, modifier = Modifier.size(96.dp).clip(RoundedCornerShape(4.dp)), contentScale = ContentScale.Crop)
        Column(modifier = Modifier.padding(start = 12.dp)) {
            title?.let {
                Text(it, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = AppColors.textPrimary(), fontSize = 16.sp, lineHeight = 20.sp,
                        fontWeight = FontWeight.Bold, fontFamily = FontFamilies.primary()))
            }
            text?.let {
                Text(it, maxLines = 3, overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = AppColors.secondaryText(), fontSize = 14.sp, lineHeight = 18.sp,
                        fontFamily = FontFamilies.primary()))
            }
        }
    }
}
