package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The app's screen frame: a [topBar] over the [content], or over the [placeholder] while the
 * device is offline.
 */
@Composable
fun AppScaffold(
    modifier: Modifier = Modifier,
    containerColor: Color,
    topBar: @Composable () -> Unit = {},
    placeholder: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Scaffold(modifier = modifier, containerColor = containerColor, topBar = topBar) { padding: PaddingValues ->
        Box(Modifier.padding(padding)) {
            KVOfflineModeScreen(onlineContent = content, offlineContent = placeholder)
        }
    }
}
