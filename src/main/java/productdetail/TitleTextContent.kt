/*
 * Draws a product detail list item that shows a fixed title string as bold headline text with 16dp
 * of top spacing; the title is set at construction, and the single composable ItemContent only
 * reads it.
 */
package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

class TitleTextContent(
    private val title: String
) {
    @Composable
    fun LazyItemScope.ItemContent() {
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 16.dp),
            color = AppColors.text1(),
            fontSize = 16.sp,
            fontFamily = FontFamilies.headlineFont(),
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp,
        )
    }
}
