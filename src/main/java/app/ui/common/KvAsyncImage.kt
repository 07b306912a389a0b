package app.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import app.lantavik.components.rememberImageUrl

/**
 * Glide image whose loading and failure states default to the same drawable.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun KVAsyncImage(
    model: String? = null,
    modifier: Modifier = Modifier,
    @DrawableRes placeholder: Int? = 2131165657,
    @DrawableRes error: Int? = 2131165657,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
) {
    // The model is passed through rememberImageUrl, and Glide loads the result rather than the raw
    // string.
    val finalUrl = rememberImageUrl(url = model)
    // A null placeholder or error leaves that state with no drawable.
    val placeholderPainter = placeholder?.let { com.bumptech.glide.integration.compose.placeholder(it) }
    val errorPainter = error?.let { com.bumptech.glide.integration.compose.placeholder(it) }
    GlideImage(
        model = finalUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        loading = placeholderPainter,
        failure = errorPainter
    )
}
