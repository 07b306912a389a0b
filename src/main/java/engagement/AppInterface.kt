package engagement

import android.content.Context
import android.webkit.JavascriptInterface

/** The campaign page's bridge to the app ("appInterface" in its JavaScript): it posts messages. */
class AppInterface(
    private val context: Context,
    private val onMessageReceived: (String) -> Unit,
) {
    @JavascriptInterface
    fun postMessage(message: String) {
        onMessageReceived(message)
    }
}
