/*
 * Builds one annotated text from a list of segments and makes it clickable. Segments that have
 * params are styled and tagged with their own text. A tap looks up the annotation at the tapped
 * offset and runs the onClick of the first segment whose text matches.
 */
package app.ui.utils

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

@Composable
fun SpannableText(
    strings: List<SpannableTextString>,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    val text = buildAnnotatedString {
        strings.forEach { obj ->
            val curValue = obj.value

            // Segments without params get no style and no annotation, so taps on them do nothing.
            if (obj.spannableTextParams != null) {
                withStyle(
                    style = SpanStyle(
                        color = obj.spannableTextParams.color,
                        textDecoration = if (obj.spannableTextParams.isUnderlined) TextDecoration.Underline else TextDecoration.None,
                    ),
                ) {
                    // Tag and annotation are both the segment text; this is the only link back to
                    // the segment.
                    pushStringAnnotation(
                        tag = curValue,
                        annotation = curValue,
                    )
                    append(curValue)
                }
            } else {
                append(curValue)
            }
            // A space follows every segment, including the last.
            append(" ")
        }
    }

    ClickableText(
        text = text,
        modifier = modifier,
        style = style,
    ) { clickedValue ->
        invokeClickedAnnotation(
            value = text,
            strings = strings,
            clickedValue = clickedValue,
        )
    }
}

private fun invokeClickedAnnotation(
    value: AnnotatedString,
    strings: List<SpannableTextString>,
    clickedValue: Int,
) {
    // Only the first annotation found at the tapped offset is used.
    val annotation =
        value.getStringAnnotations(clickedValue, clickedValue).firstOrNull()

    annotation?.let {
        // Segments with identical text resolve to the first one in the list.
        val item = strings.find { it.value == annotation.item }
        item?.spannableTextParams?.onClick?.invoke()
    }
}
