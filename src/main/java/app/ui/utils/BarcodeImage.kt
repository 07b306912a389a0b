/*
 * Draws a barcode for a number inside a clickable box with rounded top corners, sized to fit that
 * box. The box is measured on its first layout, and the size is kept in remembered state. Setting
 * that state recomposes the box, which then renders a bitmap at exactly those pixel dimensions.
 */
package app.ui.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import nl.brisavio.customer.utils.AppUtils

@Composable
fun BarcodeImage(
    number: String,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    format: BarcodeFormat = BarcodeFormat.CODE_128,
    onClick: (code: String) -> Unit = {},
) {
    // Measured size of the box, taken from the first layout pass only.
    val dimensions: MutableState<IntSize?> = remember { mutableStateOf(null) }
    Box(
        modifier = Modifier
            .clickableRippleEffect { onClick(number) }
            .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
            .padding(16.dp)
            .fillMaxWidth()
            .width(width)
            .height(height)
            .onGloballyPositioned {
                // This sits after the padding, so the size excludes the 16 dp inset. Only the
                // first measurement is kept, so a later resize does not redraw the barcode.
                if (dimensions.value == null) dimensions.value = it.size
            },
        contentAlignment = Alignment.Center,
    ) {
        // Nothing is drawn until the size is known, because the bitmap needs a pixel width and
        // height.
        dimensions.value?.let { dim ->
            val image: ImageBitmap? = AppUtils.createBarcodeBitmap(number, format, dim.width, dim.height)?.let { bitmap ->
                bitmap.asImageBitmap()
            }
            // If no bitmap can be made for this number and format, the box stays empty.
            image?.let {
                Image(bitmap = it, contentDescription = "bar code", modifier = Modifier)
            }
        }
    }
}
