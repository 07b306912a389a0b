package components

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.common.AppToolbar

/** A page a screen opens in a sheet: its address and, when known, its title. */
data class WebLink(val url: String, val title: String? = null)

/** The sheet body of a [WebLink]: a toolbar that closes the sheet over the page itself. */
@Composable
fun WebLinkSheetContent(link: WebLink, modifier: Modifier = Modifier, onClose: () -> Unit) {
    Column(modifier = modifier.fillMaxSize()) {
        AppToolbar(modifier = Modifier.fillMaxWidth(), showIcon = false, title = link.title, onBackClick = onClose)
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                    loadUrl(link.url)
                }
            },
        )
    }
}
