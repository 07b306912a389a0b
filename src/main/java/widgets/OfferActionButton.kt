package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * An offer's button: its state text with an optional icon. An activatable offer's button carries a
 * white edge; on a highlighted card the icon is a tap target of its own (the offer number).
 */
@Composable
fun OfferActionButton(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    icon: Painter? = null,
    horizontalPadding: Dp = 16.dp,
    height: Dp = 36.dp,
    isHighlighted: Boolean = false,
    isActivatable: Boolean = false,
    onClick: () -> Unit,
    onNumberClick: () -> Unit = {},
) {
    val shape = RoundedCornerShape(height / 2)
    Row(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(backgroundColor, shape)
            .then(if (isActivatable) Modifier.border(2.dp, Color.White, shape) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp).then(if (isHighlighted) Modifier.clickable(onClick = onNumberClick) else Modifier),
                tint = Color.White,
            )
        }
        Text(text, style = textStyle)
    }
}
