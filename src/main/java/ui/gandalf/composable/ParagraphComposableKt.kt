/*
 * Turns a CMS paragraph component into HTML text on a colored background. ParagraphComposable
 * picks the text and resolves the two optional color strings, falling back to theme colors, then
 * passes the plain values to ParagraphText. ParagraphText draws nothing when the text is null, and
 * otherwise hands it to RenderHtml.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ext.ColorParser
import app.ui.utils.RenderHtml
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import theme.AppColors

@Composable
fun ParagraphComposable(
    modifier: Modifier = Modifier,
    component: GandalfCMSParagraphComponent,
    onOpenUrl: (String) -> Unit,
) {
    // Use the content if present, otherwise fall back to plain text.
    val effectiveText = component.content ?: component.plainText

    // The header color string is parsed with ColorParser only when present; a missing value falls
    // back to the theme's primary text color.
    val headerColorInt =
        component.headerColor?.let { ColorParser.parse(it) } ?: AppColors.primaryText()
    val backgroundColorInt =
        component.backgroundColor?.let { ColorParser.parse(it) } ?: AppColors.background()

    // An empty content string still wins over plainText, because the fallback applies only when
    // content is null.
    ParagraphText(
        modifier = modifier,
        text = effectiveText,
        headerColor = headerColorInt,
        backgroundColor = backgroundColorInt,
        onOpenUrl = onOpenUrl,
    )
}

@Composable
fun ParagraphText(
    modifier: Modifier = Modifier,
    text: String?,
    headerColor: Color,
    backgroundColor: Color,
    onOpenUrl: (String) -> Unit
) {
    // When both content and plainText are null, nothing is emitted.
    text?.let {
        // The header color becomes the link color, while body text always uses the secondary text
        // color. The URL lambda is remembered with onOpenUrl as the key, so the same instance is
        // reused across recompositions until the callback changes.
        RenderHtml(
            html = text,
            modifier = modifier.background(backgroundColor),
            hyperlinkColor = headerColor,
            color = AppColors.secondaryText(),
            openUrl = remember(onOpenUrl) { { url: String -> onOpenUrl(url) } },
        )
    }
}
