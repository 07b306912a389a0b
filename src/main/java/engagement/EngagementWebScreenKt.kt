/*
 * Lays out the engagement screen as a Scaffold with the toolbar on top and a WebView filling the
 * padded content area. createWebView runs once, when AndroidView first builds the view.
 * loadAuthenticatedUrl runs in the update block, so the page loads after creation and again
 * whenever recomposition brings a changed uiState or url.
 */
package engagement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.ui.graphics.Color

/**
 * Shows [url] in a WebView below a toolbar with a close action; the page is requested
 * with the auth token from [uiState] as a header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EngagementWebScreen(
    modifier: Modifier = Modifier,
    url: String,
    uiState: EngagementUiState,
    onMessageReceived: (String) -> Unit,
    onClose: () -> Unit,
) {
    Scaffold(
        modifier = modifier
            .fillMaxSize(),
        topBar = {
            EngagementToolbar(
                modifier = Modifier.fillMaxWidth(),
                onClose = onClose,
            )
        },
        content = { innerPadding ->
            val context = LocalContext.current
            AndroidView(
                factory = { viewContext ->
                    createWebView(context, onMessageReceived, viewContext)
                },
                modifier = Modifier
                    .padding(innerPadding)
                    .background(Color.White),
                update = { view ->
                    loadAuthenticatedUrl(uiState, url, view)
                },
            )
        }
    )
}

private fun createWebView(
    context: Context,
    onMessageReceived: (String) -> Unit,
    viewContext: Context
) = WebView(
    viewContext
).apply {
    // Cache and history are wiped on creation, and LOAD_NO_CACHE below keeps later loads going to
    // the network.
    clearCache(true)
    clearHistory()
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    // Page script reaches this AppInterface through the global name appInterface.
    addJavascriptInterface(
        AppInterface(context, onMessageReceived),
        "appInterface"
    )
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
    webViewClient = EngagementWebViewClient()
}

private fun loadAuthenticatedUrl(
    uiState: EngagementUiState,
    url: String,
    view: WebView
) {
    // Without a token, the auth-token header is still sent, with an empty value.
    val headers = mutableMapOf(
        "auth-token" to
                (uiState.authToken ?: "")
    )
    view.loadUrl(url, headers)
}
