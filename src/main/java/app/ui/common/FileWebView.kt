package app.ui.common

import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Shows the document at [url] in a web view and also fetches it into the cache folder, so that the
 * caller can share it: [onFileLoaded] gets the file once it is stored. [cookie], when set, is sent
 * with both requests (the document is only served to the signed-in user).
 */
@Composable
fun FileWebView(
    modifier: Modifier = Modifier,
    url: String,
    cookie: String? = null,
    onFileLoaded: (File) -> Unit = {},
) {
    val context = LocalContext.current
    val headers = cookie?.let { mapOf("Cookie" to it) }.orEmpty()
    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            WebView(viewContext).apply {
                settings.javaScriptEnabled = true
                webViewClient = WebViewClient()
            }
        },
        update = { webView ->
            if (webView.tag != url) {
                webView.tag = url
                webView.loadUrl(url, headers)
            }
        },
    )
    // Fetched again only when the URL changes; a failed fetch leaves the caller without a file.
    LaunchedEffect(url) {
        val file = withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                cookie?.let { connection.setRequestProperty("Cookie", it) }
                try {
                    if (connection.responseCode !in 200..299) return@withContext null
                    val name = URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"), connection.contentType)
                    File(context.cacheDir, name).also { target ->
                        connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                Timber.e(e, "Could not fetch %s", url)
                null
            }
        }
        file?.let(onFileLoaded)
    }
}
