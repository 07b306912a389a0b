/*
 * Thin wrappers over Material 3 Text and Checkbox for bundle cards. GardetorText passes every
 * argument through and only fixes overflow to an ellipsis. PriceText prefixes a euro sign and
 * applies a fixed bold 16sp style in the theme's onSurface colour. GardetorCheckbox passes its
 * state and callback through unchanged.
 */
package gardetor.ui

import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/** A text of a bundle item's card: cut off with an ellipsis where it runs past its lines. */
@Composable
fun GardetorText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // maxLines defaults to Int.MAX_VALUE, so the ellipsis only appears when the caller limits the
    // lines.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        lineHeight = lineHeight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The line total of a bundle item, in euros. */
@Composable
fun PriceText(modifier: Modifier = Modifier, price: String) {
    // price is shown exactly as given after "€ ", so "12,50" reads "€ 12,50"; nothing here formats
    // the number.
    Text(
        text = "€ $price",
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = appFontFamily,
    )
}

/** Picks or unpicks a bundle item. */
@Composable
fun GardetorCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Checkbox(checked = checked, onCheckedChange = onCheckedChange)
}
