/*
 * Parses an HTML string with Compose's HTML support into styled text and draws it with the given
 * style, by default the surrounding text style.
 */
package app.ui.common

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml

/** [text] read as HTML (bold, italics, links), drawn in [style]. */
@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
) {
    Text(text = AnnotatedString.fromHtml(text), modifier = modifier, style = style)
}
