/*
 * Draws a centered column with an optional bold heading and an optional HTML paragraph. showTitle
 * passes a title component's two fields to the general function. That function lets callers
 * override the title, paragraph and background colors, and falls back to theme defaults for any
 * color left null.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.common.TextHtml
import com.gartetra.aswgandalf.model.GandalfTitleComponent
import theme.AppColors
import theme.FontFamilies

@Composable
fun showTitle(modifier: Modifier = Modifier, component: GandalfTitleComponent) {
    showTitleAndParagraph(modifier, component.title, component.paragraph)
}

@Composable
fun showTitleAndParagraph(
    modifier: Modifier = Modifier,
    title: String? = null,
    paragraph: String? = null,
    titleColor: Color? = null,
    paragraphColor: Color? = null,
    backgroundColor: Color? = null
) {
    // The background comes after the caller's modifier, so any padding the caller set sits outside
    // the painted area. If both texts are null, an empty background is still drawn.
    Column(
        modifier
            .background(color = backgroundColor ?: AppColors.defaultBackground()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // At 20sp, 0.2em letter spacing adds 4sp between characters.
        title?.let { title ->
            Text(
                text = title,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    color = (titleColor ?: AppColors.defaultText()),
                    letterSpacing = 0.2.em,
                    lineHeight = 26.sp
                )
            )
        }
        // Only null skips the paragraph, so an empty string still adds a child and an 8dp gap
        // below the heading.
        paragraph?.let { paragraph ->
            TextHtml(
                html = paragraph,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    color = (paragraphColor ?: AppColors.defaultText()),
                    lineHeight = 24.sp,
                    fontFamily = FontFamilies.primary(),
                )
            )
        }
    }
}
