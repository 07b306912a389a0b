/*
 * Renders a text string that may contain an HTML anchor. If it does, the text is split into plain,
 * clickable and plain parts for SpannableText; otherwise it is drawn as ordinary Text.
 */
package app.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.ui.utils.SpannableText
import app.ui.utils.SpannableTextParams
import app.ui.utils.SpannableTextString
import org.jsoup.Jsoup

@Composable
fun KVTextLink(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    onLinkClick: (String)->Unit = {}
){
    // Splits the text around its first link into plain, clickable and plain parts; null if there is no link
    val parsedLinks by remember(text, onLinkClick) {
        // Nothing inside reads Compose state, so the split is recomputed only when the remember
        // keys, text or onLinkClick, change.
        derivedStateOf {
            try {
                // A plain substring check: text without "href=" skips Jsoup and is shown as is.
                if(text.contains("href=")) {
                    val parse = Jsoup.parse(text)
                    val parseHtml = parse.text()
                    val anchors = parse.select("a")
                    val htmlString = anchors.text()
                    val link = anchors.attr("href")
                    // With limit 2, only the first occurrence of the anchor text splits the
                    // string. For example, "Read <a href=\"/t\">terms</a> now" gives ["Read ", "
                    // now"] and link "/t".
                    val splitString = parseHtml.split(htmlString, limit = 2)
                    listOf(
                        SpannableTextString(splitString[0]),
                        SpannableTextString(htmlString,
                            SpannableTextParams(onClick = {onLinkClick.invoke(link)})
                        ),
                        SpannableTextString(splitString[1])
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                // Any exception, such as splitString[1] being out of range when the anchor text is
                // not found in the plain text, falls back to null.
                null
            }
        }
    }
    parsedLinks.let {
        if(it==null) {
            // The fallback shows the original, unparsed string, including any markup.
            Text(text,modifier = modifier, style = style)
        }else{
            SpannableText(it, style, modifier)
        }
    }

}
