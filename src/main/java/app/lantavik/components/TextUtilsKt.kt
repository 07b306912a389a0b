/*
 * Composable helpers that cache a resolved image url for each url value. They also measure how
 * wide text renders in a given style, turning pixels into dp with the current density.
 */
package app.lantavik.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import nl.brisavio.customer.app.core.KVUtils

// Resolves the image url once per url value
@Composable
fun rememberImageUrl(url: String?): String {
    val context = LocalContext.current
    // The result is kept while url stays the same. A change of context alone does not resolve it
    // again.
    return remember(url) { KVUtils.resolveImageUrl(context, url) }
}

@Composable
fun measureTextWidth(
    text: String,
    style: TextStyle,
): Dp {
    val measurer = rememberTextMeasurer()
    // The measurement itself is not remembered, so it runs again on every recomposition.
    val textLayoutResult = measurer.measure(text, style)
    val textWidthPixels = textLayoutResult.size.width

    return with(LocalDensity.current) { textWidthPixels.toDp() }
}

/**
 * For example, widths of 40dp and 72dp return 72dp.
 */
@Composable
fun measureMultipleTextWidth(
    texts: List<String>,
    style: TextStyle,
): Dp {
    // Returns the widest text. An empty list returns Dp.Unspecified.
    return texts.map { measureTextWidth(it, style) }.maxOrNull() ?: Dp.Unspecified
}
