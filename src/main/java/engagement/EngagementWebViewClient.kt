/*
 * Handles link navigation itself: URLs containing "opt-in" are dropped, and others load in the
 * same view. Returning true always cancels the default load.
 */
package engagement

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class EngagementWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let { url ->
            if (!url.contains("opt-in")) {
                view?.loadUrl(request?.url?.toString() ?: "")
            }
        }
        return true
    }
}
