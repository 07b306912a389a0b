/*
 * Draws one clickable row around a single line of text, with colours, border, padding and
 * arrangement left to the caller; the defaults give a borderless, transparent, centred button with
 * 16 dp on each side.
 */
package components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A tappable row with a header text: a list entry of a sheet, or a bordered button. */
@Composable
fun ButtonLayout(
    headerText: String,
    headerTextStyle: TextStyle,
    modifier: Modifier = Modifier,
    background: Color = Color.Transparent,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 0.dp,
    horizontalPadding: Dp = 16.dp,
    verticalPadding: Dp = 0.dp,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    onClick: () -> Unit,
) {
    // Height, background and border come before clickable, so the whole drawn box takes taps and
    // shows the ripple; padding comes last, so it insets only the text. With the defaults the
    // border is 0 dp and transparent, so it draws nothing.
    Row(
        modifier = modifier
            .heightIn(min = 48.dp)
            .background(background)
            .border(BorderStroke(borderWidth, borderColor))
            .clickable(onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text is vertically centred, so a 20 dp line sits in the middle of the 48 dp minimum
        // height.
        Text(text = headerText, style = headerTextStyle)
    }
}
