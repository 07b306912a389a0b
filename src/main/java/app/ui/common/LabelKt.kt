/*
 * Draws a small single-line tag: bold 13sp text on a background with 2dp rounded corners and an
 * optional 1dp outline, padded 8dp at the sides, 2dp on top and 4dp below. Two presets fill in the
 * text and colors for the marketplace tag and the price-unavailable tag, and neither draws a
 * border.
 */
package app.ui.common

import app.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun label(modifier: Modifier = Modifier, text: String, color: Color, backgroundColor: Color, border: Color?) {
    // The same shape is used for the background and the border, so the outline follows the filled
    // corners.
    val roundedCornerShape = RoundedCornerShape(2.dp)
    val labelTextStyle = TextStyle(
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamilies.sansSerif(),
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )

    // The background comes after the caller's modifier, so any caller size or offset applies
    // outside the filled area.
    val backgroundModifier = modifier.background(backgroundColor, roundedCornerShape)
    Text(
        text = text,
        style = labelTextStyle,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = (if (border == null) backgroundModifier else backgroundModifier.border(1.dp, border, roundedCornerShape))
            .padding(horizontal = 8.dp)
            .padding(top = 2.dp, bottom = 4.dp)
    )
}

/**
 * White text on black with no outline.
 */
@Composable
fun marketplaceLabel(modifier: Modifier = Modifier) = label(modifier, stringResource(R.string.marketplace_label_value), Color.White, Color.Black, null)

/**
 * Both colors come from the theme, and no outline is drawn.
 */
@Composable
fun priceUnavailable(modifier: Modifier = Modifier)  = label(modifier, stringResource(R.string.price_unavailable), AppColors.priceUnavailableTextColor(), AppColors.priceUnavailableBackgroundColor(), null)
