/*
 * Draws a tappable card of fixed width that holds a centred title above an arrow. The whole card
 * takes the tap, including its padding, not only the arrow.
 */
package app.taxonomy

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies

/**
 * The tile at the end of a promotions row: the category's title with an arrow; a tap opens all of
 * the category's promotions.
 */
@Composable
fun PromotionsHeaderTile(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit,
) {
    // Modifier order matters. clip comes before border and click, so the ripple stays inside the
    // rounded corners. padding comes last, so the 160 dp width includes it and the padded area is
    // clickable as well. For example, 160 dp minus 2 × 16 dp leaves 128 dp for the content.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, AppColors.tileBorder, RoundedCornerShape(8.dp))
            .clickableRippleEffect(onClick = onClick)
            .width(160.dp)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title wraps inside those 128 dp. Each line is centred and 20 sp high.
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary,
                lineHeight = 20.sp,
            )
        )
        // The arrow has no content description, so the title alone names the tile for screen
        // readers.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppColors.primary
        )
    }
}
