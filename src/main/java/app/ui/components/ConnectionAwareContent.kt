package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import nl.brisavio.customer.utils.AppUtils

/** Shows [content] while the device has a network connection, else [offlineContent]. */
@Composable
fun ConnectionAwareContent(content: @Composable () -> Unit, offlineContent: @Composable () -> Unit) {
    if (AppUtils.isNetworkAvailable(LocalContext.current)) content() else offlineContent()
}
