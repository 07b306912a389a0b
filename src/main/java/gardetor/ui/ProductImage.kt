package gardetor.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.common.KvAsyncImage
import app.ui.common.Loading

/** A bundle item's image; while its variant loads, a spinner stands in its place. */
@Composable
fun ProductImage(modifier: Modifier = Modifier, isLoading: Boolean, imageUrl: String?) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (isLoading) {
            Loading()
        } else {
            KvAsyncImage(url = imageUrl, modifier = Modifier.fillMaxSize())
        }
    }
}
