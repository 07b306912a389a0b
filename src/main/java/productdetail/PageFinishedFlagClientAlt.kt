/*
 * Sets the shared Compose flag to true after each finished page load, so composables reading it
 * recompose.
 */
package productdetail

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class PageFinishedFlagClientAlt(
    private val loaded: MutableState<Boolean>,
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        loaded.value = true
    }
}
