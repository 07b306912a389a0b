// Stand-in for the PDF viewer library that the app calls under the package name `pdf` (PdfSource,
// PdfLoader, PdfView); its real name can't be told from the use and no registry serves it. The
// loader fetches the document into the cache (with the given headers) so that the app can hand the
// file on; the view draws no pages (a plain renderer stand-in).
package pdf

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** Where a document comes from. */
sealed class PdfSource {
    class Remote(val url: String, val headers: Map<String, String> = emptyMap()) : PdfSource()
    class Local(val uri: Uri) : PdfSource()
}

/** Loads a document into a file; [isSuccess], [file] and [error] tell how that went. */
class PdfLoader(private val source: PdfSource, private val cache: Boolean) {
    var file: File? by mutableStateOf(null)
        private set
    var error: Throwable? by mutableStateOf(null)
        private set
    val isSuccess: Boolean get() = file != null

    private var started = false

    internal fun load(cacheDir: File) {
        if (started) return
        started = true
        thread(name = "pdf-loader") {
            try {
                file = when (source) {
                    is PdfSource.Local -> File(source.uri.path.orEmpty()).takeIf { it.exists() } ?: error("no file ${source.uri}")
                    is PdfSource.Remote -> {
                        val connection = URL(source.url).openConnection() as HttpURLConnection
                        source.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                        val target = File(cacheDir, "document-${source.url.hashCode()}.pdf")
                        connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
                        target
                    }
                }
            } catch (e: Exception) {
                error = e
            }
        }
    }
}

/** Shows [loader]'s document; the stand-in starts the load and draws no pages. */
@Composable
fun PdfView(loader: PdfLoader, modifier: Modifier = Modifier) {
    loader.load(LocalContext.current.cacheDir)
    Box(modifier)
}
