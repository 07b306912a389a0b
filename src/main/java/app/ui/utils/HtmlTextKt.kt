/*
 * Turns an HTML string into Compose text. parseHtml sends the input through MarkupParser and then
 * Html.fromHtml. buildAnnotatedList splits the resulting Spanned at each ImageSpan into text
 * pieces and image Uris. buildStyledString maps Android style, size, color, underline and URL
 * spans onto an AnnotatedString. RenderHtml runs that parse in a LaunchedEffect, keeps the result
 * in remembered state, and draws each AnnotatedString entry as ClickableText, passing tapped URL
 * annotations to openUrl.
 */
package app.ui.utils

import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import theme.FontFamilies
import markup.MarkupParser
import logging.AppLogger

@OptIn(ExperimentalTextApi::class)
@Composable
fun RenderHtml(
    html: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    hyperlinkColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.primary,
    fontSize: TextUnit = 16.sp,
    openUrl: (url:String) -> Unit
) {
    // Starts empty, so nothing is drawn until the effect below has finished its first parse.
    var testSpan by remember { mutableStateOf<List<Any>>(emptyList()) }
    // Keyed on html only: changing just fontSize or hyperlinkColor does not rerun the parse, so
    // the spans keep the earlier size and link color.
    LaunchedEffect(key1 = html) {
        testSpan = parseHtml(html = html, fontSize = fontSize, hyperlinkColor = hyperlinkColor)
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Only AnnotatedString entries are drawn; Uri entries for images and any other
        // CharSequence pieces are skipped.
        testSpan.forEach { span ->
            if (span is AnnotatedString) {
                ClickableText(
                    text = span,
                    style = TextStyle(
                        color = color,
                        fontSize = fontSize, fontFamily = FontFamilies.defaultFamily()
                    ),
                    onClick = {
                        span.getUrlAnnotations(start = it, end = it).firstOrNull()?.let {
                            // The click callback receives the tapped character offset, and the
                            // zero-width range at that offset returns the URL annotations covering
                            // it; only the first one is opened and then logged.
                            openUrl.invoke(it.item.url)
                            AppLogger.log("Annotation ${it.item}")
                        }
                    }
                )
            }
        }
    }
}

/**
 * Null or empty input gives an empty list. Otherwise the input is parsed by MarkupParser and
 * rendered back to a string, which Html.fromHtml then reads in legacy mode.
 */
fun parseHtml(html: String?, fontSize: TextUnit, hyperlinkColor: Color): List<Any> {
    if (html.isNullOrEmpty()) return emptyList()
    val spanned: Spanned = Html.fromHtml(MarkupParser.parse(source = html).render().toString(), Html.FROM_HTML_MODE_LEGACY)

    return try {
        buildAnnotatedList(spanned, fontSize, hyperlinkColor)
    } catch (e: Exception) {
        // If splitting around images throws, the whole Spanned becomes a single AnnotatedString
        // instead. buildStyledString has no case for ImageSpan, so in this path no image becomes a
        // Uri entry.
        listOf(buildStyledString(spanned, fontSize, hyperlinkColor))
    }
}

/**
 * Returns a list of CharSequence pieces and android.net.Uri values, in reading order.
 */
fun buildAnnotatedList(
    text: CharSequence,
    fontSize: TextUnit,
    hyperlinkColor: Color,
): List<Any> {
    val spannable = SpannableString.valueOf(text)
    val imageSpans = spannable.getSpans(0, spannable.length, ImageSpan::class.java)
    // The splitting below uses the next entry's start as the end of the current text piece, so it
    // relies on refs being ordered by position in the text.
    val refs = imageSpans.map {
        val startIndex = spannable.getSpanStart(it)
        val endIndex = spannable.getSpanEnd(it)
        Pair(startIndex to endIndex, it.source)
    }
    val newArrayList = arrayListOf<Any>()
    if (refs.isEmpty()) {
        newArrayList += text
    } else {
        // The first image is preceded by the text from offset 0 up to it. Each image then adds the
        // image source as a Uri, and the text after the image up to the next image or the end.
        refs.forEachIndexed { index, pair ->
            val (start, end) = pair.first
            // Example: text of length 20 with images at 5..6 and 12..13 yields text 0..5, Uri one,
            // text 6..12, Uri two, and text 13..20, because the last image has no next entry and
            // falls back to text.length.
            val next = refs.getOrNull(index + 1)?.first?.first ?: text.length
            if (index == 0) newArrayList += text.subSequence(0, start)
            newArrayList += Uri.parse(pair.second)
            newArrayList += text.subSequence(end, next)
        }
    }
    // Only SpannableStringBuilder entries are converted to AnnotatedString and trimmed of leading
    // and trailing whitespace; Uri values and any other CharSequence pass through unchanged.
    return newArrayList.map { if (it is SpannableStringBuilder) buildStyledString(it, fontSize, hyperlinkColor).trim() else it }
}


/**
 * Copies the characters into an AnnotatedString.Builder, then applies each supported Android span
 * over the same start and end. Spans of other types, and StyleSpans whose style is not bold,
 * italic or bold-italic, add nothing.
 */
@OptIn(ExperimentalTextApi::class)
fun buildStyledString(
    text: CharSequence,
    fontSize: TextUnit,
    hyperlinkColor: Color,
): AnnotatedString {
    val spannable = SpannableString.valueOf(text)
    val allSpans = spannable.getSpans(0, spannable.length, Any::class.java)

    val builder = AnnotatedString.Builder().apply {
        // Appending a plain CharSequence copies only its characters, so every span must be added
        // again in the loop below.
        append(spannable)
        allSpans.forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)

            when (span) {
                is StyleSpan -> {
                    when (span.style) {
                        Typeface.BOLD -> addStyle(
                            style = SpanStyle(fontWeight = FontWeight.Bold),
                            start = start,
                            end = end
                        )

                        Typeface.BOLD_ITALIC -> addStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Italic
                            ),
                            start = start,
                            end = end
                        )

                        Typeface.ITALIC -> addStyle(
                            style = SpanStyle(fontStyle = FontStyle.Italic),
                            start = start,
                            end = end
                        )
                    }
                }

                is RelativeSizeSpan -> {
                    // Scales the base fontSize, not the size of any enclosing span: for example,
                    // 16.sp with a sizeChange of 1.5 gives 24.sp.
                    addStyle(
                        style = SpanStyle(fontSize = fontSize * span.sizeChange),
                        start = start,
                        end = end
                    )
                }

                is URLSpan -> {
                    // RenderHtml's click handler looks up this annotation by offset. The style
                    // added next only colors and underlines the same range.
                    addUrlAnnotation(
                        urlAnnotation = UrlAnnotation(span.url),
                        start = start,
                        end = end
                    )
                    addStyle(
                        style = SpanStyle(
                            color = hyperlinkColor,
                            textDecoration = TextDecoration.Underline
                        ),
                        start, end
                    )
                }

                is UnderlineSpan -> {
                    addStyle(
                        style = SpanStyle(textDecoration = TextDecoration.Underline),
                        start = start,
                        end = end
                    )
                }

                is ForegroundColorSpan -> addStyle(
                    style = SpanStyle(color = Color(span.foregroundColor)),
                    start = start,
                    end = end
                )
            }
        }
    }
    return builder.toAnnotatedString()
}
