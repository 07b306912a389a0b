/*
 * Wraps a Material button with a chosen container colour and an optional border.
 */
package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors

/** A full-width text button; a border is drawn only when a border colour is given. */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = TextStyle.Default,
    backgroundColor: Color = AppColors.Primary,
    borderColor: Color? = null,
    borderWidth: Dp = 0.dp,
    onClick: () -> Unit,
) {
    // Only the container colour is overridden; the other colours come from the Material defaults.
    // Without a border colour there is no border, whatever borderWidth is.
    Button(
        modifier = modifier,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
        border = borderColor?.let { BorderStroke(borderWidth, it) },
    ) {
        // The style applies to the label. If its colour is unspecified, the label takes the
        // button's content colour.
        Text(text = text, style = style)
    }
}
