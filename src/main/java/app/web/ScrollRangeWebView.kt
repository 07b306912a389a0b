package app.web

import android.content.Context
import android.webkit.WebView

class ScrollRangeWebView : WebView {
    constructor(context: Context) : super(context)

    // Largest vertical scroll offset the content allows.
    val verticalScrollRange: Int
        get() {
            // Content height minus visible height, e.g. 3000 - 800 = 2200.
            return computeVerticalScrollRange() - height
        }
}
