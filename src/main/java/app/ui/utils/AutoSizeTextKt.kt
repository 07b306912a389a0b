/*
 * Renders text at the largest font size that lets it fit inside the space its layout gives it. The
 * string entry point wraps its text in an annotated string and hands everything to the
 * annotated-string composable. That composable reads its constraints from a constraint-aware box
 * and merges the loose style arguments into one starting style. It then measures the text
 * repeatedly with a text measurer, stepping down through a list of font sizes until a measurement
 * no longer overflows in height. The resulting style goes to a Material 3 Text, which draws the
 * text once at that size.
 */
package app.ui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import kotlin.math.max
import kotlin.math.min

@Composable
public fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    suggestedFontSizes: List<TextUnit> = emptyList(),
    style: TextStyle? = null,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    minFontSize: TextUnit? = null,
    shadow: Shadow? = null,
    onTextLayout: (TextLayoutResult) -> Unit = { }
) {
    // The plain string becomes an annotated string with no spans, and no inline content is
    // supplied, so both entry points end in the same layout code.
    val annotatedString: AnnotatedString = AnnotatedString(text = text)
    val inlineContent: Map<String, InlineTextContent> = emptyMap()

    layoutAutoSizeText(
        annotatedString,
        modifier,
        color,
        suggestedFontSizes,
        style,
        fontStyle,
        fontWeight,
        fontFamily,
        letterSpacing,
        textDecoration,
        textAlign,
        lineHeight,
        overflow,
        softWrap,
        maxLines,
        minLines,
        minFontSize,
        shadow,
        inlineContent,
        onTextLayout
    )
}

@Composable
public fun layoutAutoSizeText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    suggestedFontSizes: List<TextUnit> = emptyList(),
    style: TextStyle? = null,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    minFontSize: TextUnit? = null,
    shadow: Shadow? = null,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: (TextLayoutResult) -> Unit = { }
) {
    val annotatedString: AnnotatedString = text

    // The box supplies the incoming constraints both for the starting size and for each fit test.
    // The alignment places the text inside the box: Left and Start go to the center of the start
    // edge, Right and End to the center of the end edge, and anything else, including Center and
    // Unspecified, to the middle.
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = when (textAlign) {
            TextAlign.Left -> Alignment.CenterStart
            TextAlign.Right, TextAlign.End -> Alignment.CenterEnd
            TextAlign.Start -> Alignment.CenterStart
            else -> Alignment.Center
        }
    ) call@{
        var calculatedStyle: TextStyle = combineTextStyle(
            recomposeScope = this@call,
            style = style,
            fontFamily = fontFamily,
            color = color,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            shadow = shadow
        )
        // Without suggestions, step down one sp at a time from the starting font size.
        var fontSizes: List<TextUnit> = if (suggestedFontSizes.isEmpty()) {
            // A starting size of 48.0 sp gives 48 entries, 48 down to 1 sp, and 20.5 sp gives 20
            // entries, 20.5 down to 1.5 sp. A starting size below 1 sp gives an empty list, so the
            // loop stops after the first measurement.
            List(calculatedStyle.fontSize.value.toInt()) { index ->
                (calculatedStyle.fontSize.value - index).sp
            }
        } else {
            suggestedFontSizes
        }
        // A minimum raises every smaller entry to itself rather than dropping it. With a minimum
        // of 12 sp the tail of the list becomes repeated 12 sp entries, so the loop can measure
        // the same size several times before running out.
        fontSizes = if (minFontSize == null) fontSizes else fontSizes.map { fontSize: TextUnit ->
            max(fontSize.value, minFontSize.value).sp
        }
        // Shrink the font size (and the line height with it) until the text fits or no sizes are left.
        var i: Int = 0
        // i starts at 0 and is raised before each size change, so the style's own starting size is
        // measured first and list entries are applied from index 1 onward. When the list runs out,
        // the last applied size stays even if the text still overflows.
        while (true) {
            val layoutDirection: LayoutDirection = LocalLayoutDirection.current
            val density: Density = LocalDensity.current
            val fontFamilyResolver: FontFamily.Resolver = LocalFontFamilyResolver.current
            val textMeasurer: TextMeasurer = rememberTextMeasurer()
            if (doesTextFit(
                    this@call, annotatedString, calculatedStyle, maxLines, layoutDirection,
                    softWrap, density, fontFamilyResolver, textMeasurer
                ) || fontSizes.size <= ++i
            ) {
                break
            }

            val change: TextUnit = fontSizes[i]
            // The line height drops by the same amount as the font size, keeping the gap between
            // them: 48 sp text with a 56 sp line height stepped to 47 sp gets a 55 sp line height.
            calculatedStyle = calculatedStyle.copy(
                fontSize = change, lineHeight = (calculatedStyle.lineHeight.value
                        - (calculatedStyle.fontSize.value - change.value)).sp
            )
        }

        // Font size and line height are passed as Unspecified so the values chosen in
        // calculatedStyle take effect instead of being overridden. The caller's modifier is
        // already on the box, so the text gets a fresh one.
        Text(
            text = text, modifier = Modifier, color = color, fontSize = TextUnit.Unspecified,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = TextUnit.Unspecified,
            overflow = overflow,
            softWrap = softWrap,
            maxLines = maxLines,
            minLines = minLines,
            inlineContent = inlineContent,
            onTextLayout = onTextLayout,
            style = calculatedStyle
        )
    }

}

/**
 * Reports whether the text, laid out with the given style, softWrap and maxLines under the box's
 * constraints, stays within the available height. Clip overflow is used only for this measurement,
 * and width counts only through how it makes the text wrap into more height.
 */
private fun doesTextFit(
    scope: BoxWithConstraintsScope,
    text: AnnotatedString,
    textStyle: TextStyle,
    maxLines: Int,
    layoutDirection: LayoutDirection,
    softWrap: Boolean,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver,
    textMeasurer: TextMeasurer
): Boolean {
    return textMeasurer.measure(
        text = text,
        style = textStyle,
        overflow = TextOverflow.Clip,
        softWrap = softWrap,
        maxLines = maxLines,
        constraints = scope.constraints,
        layoutDirection = layoutDirection,
        density = density,
        fontFamilyResolver = fontFamilyResolver,
    ).didOverflowHeight.not()
}

/**
 * Builds the starting style. When a style is given, each argument replaces the matching field only
 * when it is set (non-null or not Unspecified), except textAlign, which always replaces it, and
 * the style's own font size is kept. Without a style, a new one is built from the arguments, and
 * its font size is the smaller of the box's maximum width and height taken as a number of sp: a
 * box 300 dp wide and 40 dp tall starts at 40 sp.
 */
@Composable
private fun combineTextStyle(
    recomposeScope: BoxWithConstraintsScope,
    style: TextStyle?,
    fontFamily: FontFamily?,
    color: Color,
    fontWeight: FontWeight?,
    fontStyle: FontStyle?,
    letterSpacing: TextUnit,
    textDecoration: TextDecoration?,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit,
    shadow: Shadow?
): TextStyle {
    val calculatedTextStyle = style.let { currentStyle ->
        if (currentStyle != null) currentStyle.copy(
            fontFamily = fontFamily ?: currentStyle.fontFamily,
            color = if (color == Color.Unspecified) currentStyle.color else color,
            fontWeight = fontWeight ?: currentStyle.fontWeight,
            fontStyle = fontStyle ?: currentStyle.fontStyle,
            letterSpacing = if (letterSpacing == TextUnit.Unspecified) currentStyle.letterSpacing else letterSpacing,
            textAlign = textAlign,
            textDecoration = textDecoration ?: currentStyle.textDecoration,
            lineHeight = if (lineHeight
                == TextUnit.Unspecified
            ) currentStyle.lineHeight else lineHeight,
            shadow = shadow ?: currentStyle.shadow
        ) else null
    } ?: TextStyle(
        fontFamily = fontFamily,
        color = color,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        textDecoration = textDecoration,
        lineHeight = lineHeight,
        shadow = shadow
    ).copy(
        fontSize = Dp(min(recomposeScope.maxWidth.value, recomposeScope.maxHeight.value)).value.sp
    )
    return calculatedTextStyle
}
