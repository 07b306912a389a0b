/*
 * Wraps KVCategoriesToolbar in a Surface that supplies the shadow elevation and background colour,
 * passing the title, the image's URL and the other values through.
 */
package app.ui.common

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.gartetra.asw.consumer2.network.model.ImageResource

/** A category's tall toolbar: back, title, header image and extra content, raised by [elevation]. */
@Composable
fun LargeToolbar(
    title: String,
    image: ImageResource?,
    contentScale: ContentScale,
    backgroundColor: Color,
    elevation: Dp,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The same background colour goes to both the Surface and the toolbar, so the raised surface
    // and its content match.
    Surface(shadowElevation = elevation, color = backgroundColor) {
        // A null image gives a null logo URL.
        KVCategoriesToolbar(
            title = title,
            logoUrl = image?.url,
            contentScale = contentScale,
            backgroundColor = backgroundColor,
            onBack = onBack,
            content = content,
        )
    }
}
