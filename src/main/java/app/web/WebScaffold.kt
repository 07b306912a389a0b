/*
 * Shows a web page inside Compose. WebScaffold picks a top bar and hands the body to
 * WebComposable. WebComposable builds one WebView, sets its cookies through configureCookies, and
 * passes every navigation and resource request to the caller's two callbacks. The WebView's
 * history updates drive the bottom back/forward bar, and Compose scroll gestures move the
 * WebView's own scroll position. After each finished page the state goes into a saveable Bundle,
 * so a recreated WebView restores it instead of loading the URL again, and the WebView is
 * destroyed when the composable leaves composition.
 */
package app.web

import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import com.gartetra.asw.consumer2.network.network.ext.getStoredToken
import components.BackTopBar
import components.TitleTopBar
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import theme.AppColors
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Bottom bar with a divider and two arrow buttons. A disabled button is drawn at 0.15 alpha and
 * gets no click handler, so onBack and onNext only fire while their flag is true.
 */
@Composable
private fun WebNavigator(
    modifier: Modifier = Modifier,
    backEnabled: Boolean = false,
    nextEnabled: Boolean = false,
    onBack: () -> Unit,
    onNext: () -> Unit
) {
    Column(
        modifier = modifier
    ) {
        Divider(
            thickness = 1.dp,
            color = AppColors.divider()
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // There is no separate back drawable, so the forward drawable is turned 180 degrees to
            // point back.
            Icon(
                painter = painterResource(id = R.drawable.ic_forward_24dp),
                contentDescription = "back icon",
                modifier = Modifier
                    .alpha(alpha = if (backEnabled) 1f else 0.15f)
                    .rotate(180f)
                    .clip(CircleShape)
                    .let { if (backEnabled) it.clickableRippleEffect { onBack() } else it },
                tint = Color.Unspecified
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_forward_24dp),
                contentDescription = "next icon",
                modifier = Modifier
                    .alpha(alpha = if (nextEnabled) 1f else 0.15f)
                    .clip(CircleShape)
                    .let { if (nextEnabled) it.clickableRippleEffect { onNext() } else it },
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Fills the screen with a Scaffold and puts WebComposable in its body, padded by the Scaffold's
 * content padding so the page does not sit under the top bar.
 */
@Composable
internal fun WebScaffold(
    modifier: Modifier = Modifier,
    url: String,
    title: String?,
    titleColor: Color,
    topContent: (@Composable () -> Unit)? = null,
    backgroundColor: Color = AppColors.background(),
    onBack: () -> Unit,
    onShouldOverrideUrlLoading: (Uri, Boolean) -> Boolean,
    onShouldInterceptRequest: (Uri) -> Boolean
) {
    Scaffold(
        modifier = modifier
            .fillMaxSize(),
        topBar = {
            when {
                // The top bar follows a fixed order: caller content wins even when a title is
                // given.
                topContent != null -> topContent()
                title != null -> {
                    TitleTopBar(
                        elevation = 0.dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = backgroundColor),
                        title = title,
                        backgroundColor = backgroundColor,
                        statusBarColor = backgroundColor,
                        contentPadding = 16.dp,
                        titleColor = titleColor,
                        onBack = onBack
                    )
                }
                else -> {
                    // With neither custom content nor a title, only a bar with a back button is
                    // shown.
                    BackTopBar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(backgroundColor),
                        backgroundColor = backgroundColor,
                        leftButton = onBack
                    )
                }
            }
        },
        content = { padding ->
            WebComposable(
                url = url,
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
                onShouldOverrideUrlLoading = onShouldOverrideUrlLoading,
                onShouldInterceptRequest = onShouldInterceptRequest
            )
        }
    )
}

/**
 * Keeps the back/forward flags in Compose state so the navigator recomposes when the WebView's
 * history changes. The nullable webView lets gesture and button callbacks do nothing until the
 * factory has run.
 */
@Composable
internal fun WebComposable(
    modifier: Modifier = Modifier,
    url: String,
    showNavigator: Boolean = true,
    onShouldOverrideUrlLoading: (Uri, Boolean) -> Boolean,
    onShouldInterceptRequest: (Uri) -> Boolean
) {
    var currentUrl: String by remember { mutableStateOf(value = url) }
    var backEnabled: Boolean by remember { mutableStateOf(value = false) }
    var nextEnabled: Boolean by remember { mutableStateOf(value = false) }
    // Assigned in the AndroidView factory and read by the scroll state, the dispose effect and the
    // navigator callbacks; remembered state, so a recomposition keeps it.
    var webView: ScrollRangeWebView? by remember { mutableStateOf(null) }

    // Survives configuration changes and holds the last WebView state written in onPageFinished,
    // so it stays empty until a page has finished at least once.
    val bundle: Bundle = rememberSaveable { bundleOf() }

    // The Unit key runs this effect once per entry into composition, so the WebView is destroyed
    // only when the composable leaves.
    DisposableEffect(Unit) {
        onDispose { webView?.destroy() }
    }

    // Feeds vertical scroll gestures into the web view, clamped to its scroll range
    val state = rememberScrollableState { delta: Float ->
        val web: ScrollRangeWebView = webView ?: return@rememberScrollableState 0f
        // Worked example: scrollY 100 and delta 30 give target 70 and report 30 consumed. At
        // scrollY 0 the same delta clamps to 0 and reports 0, so the gesture is left for parents.
        val consumed: Int = web.scrollY
        web.scrollTo(0, (consumed - delta).coerceIn(0f, web.verticalScrollRange.toFloat()).roundToInt())
        (consumed - web.scrollY).toFloat()
    }

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (webViewRef, navigatorRef) = createRefs()

        AndroidView(
            factory = { context ->
                ScrollRangeWebView(context).apply {
                    // Cookies are written here, before update issues the first loadUrl, so the
                    // first request to the origin already carries them.
                    configureCookies(this, url)
                    webViewClient = object : WebViewClient() {
                        // A true result from the callback stops the WebView from loading the URL
                        // itself. The main-frame flag lets the caller tell page navigations from
                        // subframe loads.
                        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                            onShouldOverrideUrlLoading(request.url, request.isForMainFrame)

                        // The WebView calls this off the UI thread. A response with null mime
                        // type, encoding and data replaces the request with an empty one, while
                        // null lets the WebView fetch it normally.
                        override fun shouldInterceptRequest(
                            view: WebView,
                            request: WebResourceRequest
                        ): WebResourceResponse? =
                            if (onShouldInterceptRequest(request.url)) WebResourceResponse(null, null, null) else null

                        // Runs after every history change, including back/forward and reloads, so
                        // both flags are read again from the WebView each time.
                        override fun doUpdateVisitedHistory(view: WebView, historyUrl: String?, isReload: Boolean) {
                            if (historyUrl != null) currentUrl = historyUrl
                            backEnabled = view.canGoBack()
                            nextEnabled = view.canGoForward()
                        }

                        // Overwrites the Bundle on every finished page, so it always reflects the
                        // latest page and its history.
                        override fun onPageFinished(view: WebView, finishedUrl: String?) {
                            view.saveState(bundle)
                        }
                    }
                    webView = this
                }
            },
            modifier = modifier
                .scrollable(state = state, orientation = Orientation.Vertical)
                .constrainAs(webViewRef) {
                    top.linkTo(parent.top)
                    // Without the navigator, the WebView stretches to the bottom of the parent.
                    // Dimension.fillToConstraints makes its height follow these two links.
                    bottom.linkTo(if (showNavigator) navigatorRef.top else parent.bottom)
                    height = Dimension.fillToConstraints
                },
            update = { view ->
                // Only a WebView with no page yet loads or restores; a recomposition leaves the
                // live page and its history alone.
                if (view.url == null) {
                    // An empty Bundle means no page has finished yet, so the original URL loads.
                    // Otherwise the saved history and current page are restored.
                    if (bundle.isEmpty) view.loadUrl(url) else view.restoreState(bundle)
                }
            }
        )

        // navigatorRef is only placed when this branch runs, which matches the WebView linking to
        // it only in the same case.
        if (showNavigator) {
            WebNavigator(
                modifier = Modifier.constrainAs(navigatorRef) {
                    bottom.linkTo(parent.bottom)
                },
                backEnabled = backEnabled,
                nextEnabled = nextEnabled,
                onBack = { if (backEnabled) webView?.goBack() },
                onNext = { if (nextEnabled) webView?.goForward() }
            )
        }
    }
}

/**
 * Sets every cookie for originUrl only, so they go to that URL's host and path scope. Third-party
 * cookies are turned on for this WebView as well.
 */
private fun configureCookies(
    webView: WebView,
    originUrl: String
) {
    val cookieManager: CookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.setAcceptThirdPartyCookies(webView, true)
    cookieManager.setCookie(originUrl, "isMobileView=true; path=/")

    // The cookie value below is the current local time formatted with this pattern, so it changes
    // on each call.
    val date: Calendar = Calendar.getInstance()
    date.time = Date()
    val IsAppOpend: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sssZ", Locale.ENGLISH).format(date.time)
    val exdays = "Fri, 31 Dec 2100 23:59:59 GMT"

    cookieManager.setCookie(
        originUrl,
        String.format("OptanonAlertBoxClosed=%s; Expires=%s; path=/", IsAppOpend, exdays)
    )

    cookieManager.setCookie(
        originUrl,
        String.format("language_cookie=%s; Expires=%s; path=/", CoreDefaults.languageCode(), exdays)
    )

    // Writes the cookies set so far to persistent storage before the optional token cookies are
    // added.
    cookieManager.flush()

    // ------------------------------------------------------------------
    // Native app authorization
    // ------------------------------------------------------------------
    KVApp.oauth.getStoredToken()
        ?.run {
            // Runs only when a stored token exists. Inside run the token is the receiver, which is
            // where accessToken and refreshToken come from.
            cookieManager.setCookie(originUrl, "token_type=user; Path=/; secure")

            // Access and refresh tokens are only handed to the shop's own hosts
            val isShopHost: Boolean = try {
                // Matches the lowercased host exactly or as a subdomain.
                // "shop.storefront-nl.example" passes, but "xstorefront-nl.example" fails because
                // the suffix must start with a dot.
                val host: String? = originUrl.toUri().host?.lowercase(Locale.ROOT)
                host != null && listOf(
                    "storefront-be.example",
                    "storefront-nl.example",
                    "commerce.ondemand.com"
                ).any { domain -> host == domain || host.endsWith(".$domain") }
            } catch (e: Exception) {
                // A URL that cannot be parsed counts as a foreign host, so no tokens are set.
                false
            }

            // The token_type cookie above is set for any host, but the token values themselves
            // only for matching hosts.
            if (isShopHost) {
                cookieManager.setCookie(originUrl, "authorization=${accessToken}; Path=/; secure")
                cookieManager.setCookie(originUrl, "refresh_token=${refreshToken}; Path=/; secure")
            }

            // A second flush so the token cookies also reach persistent storage.
            cookieManager.flush()
        }
}
