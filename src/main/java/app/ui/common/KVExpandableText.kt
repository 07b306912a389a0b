/*
 * Shows annotated text cut to collapsedMaxLines and adds a caller-drawn toggle only when that cut
 * hides something. Two pieces of remembered state drive it. expanded picks the line limit, and
 * hasOverflow is written back from each text layout. The toggle therefore appears on the
 * recomposition after a layout first reports clipping.
 */
package app.ui.common

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import app.ui.utils.clickableRippleEffect

@Composable
fun KVExpandableText(
    text: AnnotatedString,
    textStyle: TextStyle,
    lineHeight: TextUnit,
    modifier: Modifier = Modifier,
    collapsedMaxLines: Int = 3,
    content: @Composable (Boolean, () -> Unit) -> Unit
) {
    // remember has no key, so a new text value keeps the current expanded and hasOverflow values.
    var expanded by remember { mutableStateOf(false) }
    var hasOverflow by remember { mutableStateOf(false) }

    // Int.MAX_VALUE lifts the limit entirely. With the default of 3, a six-line text shows three
    // lines collapsed and all six once expanded.
    val maxLines = if (expanded) Int.MAX_VALUE else collapsedMaxLines

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With softWrap off, lines never wrap at the available width. hasVisualOverflow becomes
        // true when there are more lines than maxLines, or when any single line is wider than the
        // space.
        Text(
            text = text,
            modifier = Modifier.animateContentSize(),
            lineHeight = lineHeight,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = maxLines,
            style = textStyle,
            onTextLayout = { textLayoutResult ->
                // The toggle is only offered once the collapsed text is cut off
                hasOverflow = textLayoutResult.hasVisualOverflow
            }
        )
        // expanded is also checked because the uncut text reports no overflow. Without it, the
        // toggle would vanish right after the first expand.
        if (hasOverflow || expanded) {
            // A tap anywhere in this box flips the state.
            Box(
                modifier = Modifier.clickableRippleEffect {
                    expanded = !expanded
                },
                contentAlignment = Alignment.Center
            ) {
                // content gets the current flag to choose its label or icon, plus the same flip,
                // so it can trigger the toggle itself.
                content(expanded) {
                    expanded = !expanded
                }
            }
        }
    }
}
