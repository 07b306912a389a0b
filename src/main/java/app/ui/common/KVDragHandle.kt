/*
 * Draws a bottom-sheet drag handle: a full-width strip in the given color, which defaults to the
 * Material 3 bottom sheet container color, with a small rounded bar centered near its top.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.DragHandleColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KVDragHandle(color: Color = BottomSheetDefaults.ContainerColor) {
    // The strip fills the width so that the background color spans the whole sheet header, not
    // just the area around the bar.
    val bgHeader = Modifier
        .fillMaxWidth()
        .background(color)
    Column(
        modifier = bgHeader,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding comes before clip and background, so the 6 dp gap above the bar stays unpainted,
        // and the bar is drawn 58 by 5 dp with 4 dp rounded corners.
        Divider(
            modifier = Modifier
                .padding(top = 6.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(DragHandleColor)
                .height(5.dp)
                .width(58.dp)
        )
    }
}
