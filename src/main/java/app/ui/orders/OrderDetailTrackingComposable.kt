/*
 * A full-width tappable row that shows a bold label followed by a small icon, with an optional
 * one-pixel divider underneath. The caller supplies the text, the icon painter and the click
 * action. The enabled flag only decides whether the divider is drawn. It has no effect on whether
 * the row responds to taps.
 */
package app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

@Composable
fun OrderDetailsNoBorderActionComposable(
    modifier: Modifier = Modifier,
    text: String,
    icon: Painter,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    // The whole column takes the tap, including the row's padding, so onClick fires for any touch
    // inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickableRippleEffect { onClick.invoke() },
        Arrangement.Top,
        Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label has no weight, so the icon comes directly after the text rather than at
            // the row's far end.
            Text(
                text = text,
                style = TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 20.sp,
                ),
            )
            // Color.Unspecified keeps the painter's own colours instead of applying a tint.
            Icon(
                painter = icon,
                contentDescription = "nav icon",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified,
            )
        }
        // The 1dp divider sits below the padded row and spans its full width.
        if (enabled) {
            Divider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = AppColors.divider(),
            )
        }
    }
}
