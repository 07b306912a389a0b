package components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml

/** A text whose HTML links (`<a href>`) are handed to [onLinkClick] instead of a browser. */
@Composable
fun LinkText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    onLinkClick: (String) -> Unit,
) {
    val annotated = AnnotatedString.fromHtml(text, linkInteractionListener = { link ->
        (link as? LinkAnnotation.Url)?.let { onLinkClick(it.url) }
    })
    Text(text = annotated, modifier = modifier, style = style)
}
