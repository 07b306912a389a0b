/*
 * Draws a one-line promotion label as a Row on a rounded coloured background, holding an optional
 * star icon and the bold text. Both icon and text are tinted with textColor, so the two always
 * match; the caller picks both colours, while the paddings and the letter case have defaults.
 */
package badges

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.FontFamilies

/** A product's top promotion as a small label on a coloured, rounded background, with an optional tag icon. */
@Composable
fun TopPromotionBadge(
    modifier: Modifier = Modifier,
    text: String,
    isUppercase: Boolean = false,
    showIcon: Boolean = true,
    backgroundColor: Color,
    textColor: Color,
    verticalPadding: Dp = 4.dp,
    horizontalPadding: Dp = 8.dp,
) {
    // The background is set before the padding, so the rounded colour covers the padding too: with
    // the defaults, the content sits 8dp in from the sides and 4dp from top and bottom.
    Row(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, and it takes 12dp plus 4dp of space before the
        // text; with showIcon false, the text starts right at the left padding.
        if (showIcon) {
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier.padding(end = 4.dp).size(12.dp),
                tint = textColor,
            )
        }
        // Only the shown text changes case; the caller's string is never altered.
        Text(
            text = if (isUppercase) text.uppercase() else text,
            style = TextStyle(color = textColor, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamilies.primary(), lineHeight = 16.sp),
        )
    }
}
