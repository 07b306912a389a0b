/*
 * Draws the rows and group headings of an account menu with Compose. AccountMenuRow lays its parts
 * out left to right in one Row and gives the text column all spare width, so the badge and chevron
 * sit at the end. AccountSectionTitle is the bold text placed above a group of these rows. Both
 * take their font from FontFamilies and their colours from AppColors.
 */
package accountui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies

/** One account menu row: optional icon, title with optional subtitle, optional badge and a chevron. */
@Composable
fun AccountMenuRow(
    modifier: Modifier = Modifier,
    text: String?,
    textColor: Color = AppColors.primaryText(),
    badge: Painter? = null,
    subtitle: String? = null,
    icon: Int? = null,
) {
    // Vertical padding comes after the caller's modifier, so it lies inside any size or click area
    // the caller sets; 12dp separates every child that is shown.
    Row(
        modifier = modifier.padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            // The leading icon is tinted with textColor, so a row drawn in another colour tints
            // its icon to match; it is decorative and so has no content description.
            Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp), tint = textColor)
        }
        // weight(1f) gives the text all width left over, which pushes the badge and chevron to the
        // end.
        Column(modifier = Modifier.weight(1f)) {
            // A null text still draws an empty Text, so the row keeps its layout.
            Text(
                text = text ?: "",
                style = TextStyle(fontFamily = FontFamilies.appFont(), fontSize = 16.sp, color = textColor)
            )
            if (subtitle != null) {
                // The subtitle always uses primaryText, not textColor.
                Text(
                    text = subtitle,
                    style = TextStyle(fontFamily = FontFamilies.appFont(), fontSize = 14.sp, color = AppColors.primaryText())
                )
            }
        }
        if (badge != null) {
            Image(painter = badge, contentDescription = null, modifier = Modifier.size(24.dp))
        }
        // The chevron sets no tint, so it takes the Icon default rather than textColor.
        Icon(painter = painterResource(R.drawable.ic_arrow_right), contentDescription = null, modifier = Modifier.size(16.dp))
    }
}

/** The bold heading above a group of account menu rows. */
@Composable
fun AccountSectionTitle(modifier: Modifier = Modifier, title: String) {
    Text(
        text = title,
        modifier = modifier,
        style = TextStyle(
            fontFamily = FontFamilies.appFont(),
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            color = AppColors.primaryText()
        )
    )
}
