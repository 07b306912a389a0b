/*
 * Wraps Glide's GlideImage so callers pass a URL string and an optional Painter for the loading
 * state, forwarding the remaining parameters unchanged.
 */
package app.ui.common

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder

/** An image loaded by Glide from [url]; [placeholder] stands in while it loads. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun KvAsyncImage(
  url: String?,
  modifier: Modifier = Modifier,
  contentDescription: String? = null,
  placeholder: Painter? = null,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = 1f,
) {
  // A null placeholder leaves loading null; otherwise the painter is drawn by an Image inside
  // Glide's composable placeholder, without its own content description.
  GlideImage(
    model = url,
    contentDescription = contentDescription,
    modifier = modifier,
    contentScale = contentScale,
    alpha = alpha,
    loading = placeholder?.let { painter -> placeholder { Image(painter = painter, contentDescription = null) } },
  )
}
