/*
 * Renders one tappable product row, with a remote image, the product name and a trailing chevron
 * laid out left to right. The caller supplies the name, image URL and click callback, and the row
 * keeps no state of its own, only forwarding taps to onClick.
 */
package productdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.RemoteImage
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource

@Composable
fun SelverelProductComposable(
    name: String,
    image: String,
    onClick: () -> Unit,
) {
    // The click modifier comes first, so it wraps the background and the 16dp padding that follow.
    Row(
        modifier =
            Modifier
                .clickableRippleEffect { onClick() }
                .background(AppColors.background())
                .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Modifier.size gives the image a fixed 60dp square slot.
        RemoteImage(url = image, modifier = Modifier.size(60.dp))

        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style =
                TextStyle(
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.textColor(),
                    letterSpacing = 0.39.em,
                ),
        )

        // The chevron has a null contentDescription, so accessibility services treat it as
        // decorative and skip it.
        Image(painter = painterResource(R.drawable.ic_chevron_right_black), contentDescription = null)
    }
}
