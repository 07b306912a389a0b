/*
 * Wraps Material3's Button with the theme's button background and places the text and an optional
 * icon in a centred row. The icon is tinted with the text style's colour and kept 8 dp from the
 * text on whichever side it sits.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import theme.AppColors

/** The main call to action of a screen: [text] with [icon] before it ([iconStart]) or after it. */
@Composable
fun PrimaryButton(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    iconStart: Boolean = false,
    icon: Painter? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Only the container colour is overridden; the disabled colours, shape and padding stay at
    // ButtonDefaults.
    Button(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = AppColors.buttonBackground()),
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Without an icon, iconStart has no effect and only the text is drawn.
            if (icon != null && iconStart) {
                Icon(painter = icon, contentDescription = null, tint = style.color, modifier = Modifier.padding(end = 8.dp).size(20.dp))
            }
            Text(text = text, style = style)
            if (icon != null && !iconStart) {
                Icon(painter = icon, contentDescription = null, tint = style.color, modifier = Modifier.padding(start = 8.dp).size(20.dp))
            }
        }
    }
}
