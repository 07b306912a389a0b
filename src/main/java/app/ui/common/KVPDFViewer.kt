/*
 * Shows a PDF from a remote URL or a local URI, and reports errors and the finished file through
 * callbacks. A loader is kept across recompositions until the URL or credentials change. A polling
 * effect checks that loader each second, and PdfView draws whatever it holds.
 */
package app.ui.common

import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.network.ext.getStoredToken
import kotlinx.coroutines.delay
import nl.brisavio.customer.app.core.KVApp
import pdf.PdfLoader
import pdf.PdfSource
import pdf.PdfView
import java.io.File
import java.util.HashMap

@Composable
fun KVPDFViewer(
    modifier: Modifier = Modifier,
    url: String,
    token: Token? = KVApp.oauth.getStoredToken(),
    cookie: String? = null,
    onError: (Throwable) -> Unit = {},
    onFileReady: (File) -> Unit = {},
) {
    LaunchedEffect(Unit) { WebView.setWebContentsDebuggingEnabled(false) }

    var attempts by remember { mutableIntStateOf(0) }
    // Any URL starting with "http", "https" included, is fetched with headers; anything else is
    // parsed as a local Uri.
    val source = if (url.startsWith("http")) {
        val headers = HashMap<String, String>().apply {
            token?.let {
                // Type and access token are joined by a space, e.g. "Bearer abc".
                put("Authorization", "${it.tokenType} ${it.accessToken}")
            }
            cookie?.let {
                put("cookie", it)
            }
        }
        PdfSource.Remote(url, headers)
    } else {
        PdfSource.Local(Uri.parse(url))
    }

    // Keyed on the token fields and cookie, so a refreshed token builds a new loader.
    val loader = remember(url, token?.tokenType, token?.accessToken, cookie) {
        PdfLoader(
            source,
            true,
        )
    }
    LaunchedEffect(loader.error) {
        loader.error?.let { onError(it) }
    }

    // Checks the loader once per second until the file is available
    LaunchedEffect(attempts) {
        delay(1_000)
        if (loader.isSuccess) {
            loader.file?.let {
                onFileReady(it)
            }
        } else {
            // Changing attempts restarts this effect for another one-second check; after success
            // it stays unchanged, so polling stops.
            attempts++
        }
    }
    PdfView(
        loader = loader, modifier = modifier.fillMaxSize()
    )
}
