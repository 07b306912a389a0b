package app.lantavik.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

/**
 * A titled block of offers: [title] and [description] (each left out when null) above [content].
 * [isLinkable] is the callers' word on whether the offers inside open a link; the container draws alike either way.
 */
@Composable
fun KVOffersContainer(
    modifier: Modifier = Modifier,
    title: String?,
    description: String?,
    isLinkable: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        title?.let {
            Text(text = it, modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(color = AppColors.defaultTitleColor(), fontSize = 21.sp, lineHeight = 24.sp,
                    fontWeight = FontWeight.Bold, fontFamily = FontFamilies.primary()))
        }
        description?.let {
            Text(text = it, modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(color = AppColors.secondaryText(), fontSize = 16.sp, lineHeight = 20.sp,
                    fontFamily = FontFamilies.primary()))
        }
        content()
    }
}
