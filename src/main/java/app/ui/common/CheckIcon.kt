/*
 * Draws a bold check mark centred in a round badge whose fill, border and tint can be set, with
 * theme colours as defaults. The modifier chain styles, sizes and clips the box, and attaches any
 * click handler last so the ripple stays inside the clipped circle.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.ui.theme.CheckIconBackground
import app.ui.theme.CheckIconTint
import app.ui.utils.clickableRippleEffect

@Composable
fun CheckIcon(
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    color: Color = CheckIconTint,
    backgroundColor: Color = CheckIconBackground,
    borderColor: Color = Color.Transparent,
    onClick : (() -> Unit)? = null
) {
    // A 360dp corner radius exceeds half of any usual icon size, so the corners clamp into a
    // circle; the default 24dp size needs only 12dp.
    val shape = RoundedCornerShape(360.dp)
    Box(
        modifier = modifier.background(
            color = backgroundColor,
            shape = shape
        ).border(
            width = 1.dp,
            color = borderColor,
            shape = shape
        ).size(size).clip(
            shape = shape
        ).let { base ->
            // Only clickable when a click handler is given
            onClick?.let { base.clickableRippleEffect(it) } ?: base
        }
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_check_bold),
            contentDescription = "check icon",
            modifier = Modifier.align(Alignment.Center),
            tint = color
        )
    }
}
