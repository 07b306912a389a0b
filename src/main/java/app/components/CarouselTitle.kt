package app.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.toColorLong
import theme.AppColors

/**
 * The title above a carousel's banners, in [titleColor] (a CMS colour string; the default text
 * colour when it is empty or no colour), with a divider under it when [showDivider].
 */
@Composable
fun CarouselTitle(
    modifier: Modifier = Modifier,
    title: String?,
    titleColor: String?,
    showDivider: Boolean,
) {
    val color = titleColor?.takeIf { it.isNotBlank() }
        ?.let { runCatching { Color(it.toColorLong()) }.getOrNull() }
        ?: AppColors.defaultTitleColor()
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title.orEmpty(),
            color = color,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
        if (showDivider) {
            HorizontalDivider(color = AppColors.dividerColor())
        }
    }
}
