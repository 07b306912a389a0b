/*
 * Opens the app's web and link routes from a launched main tabs activity, using the app, server,
 * compose rule and started list it inherits. Tests reach a screen in one of three ways: a web
 * view, a VIEW intent on the splash or the main tabs, or UrlManager.handleManagedUrl. They then
 * wait with awaitMain for the destination or the text. webViewOf finds the page's WebView in the
 * view tree, and its shadow's recorded URL, headers and client are read in place of a rendered
 * page.
 */
package nl.brisavio.customer.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.awaitStart
import ui.credentials.reset.ChangePasswordDialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.destinationOf
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ShopServer

/** From the start: the in-app web page (cookies, a shop link opened natively) and a PDF link to the viewer. */
@RunWith(RobolectricTestRunner::class)
class WebRoutesTest : AppJobTest() {
    /**
     * Records the controller in started before setup, beside the activities that launchToMain
     * starts.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent) =
        Robolectric.buildActivity(type, intent).also { started += it }.setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * A depth-first search of the view tree in which the first WebView in child order wins; null
     * means none is attached yet.
     */
    private fun webViewOf(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewOf(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theInAppPageLoadsWithTheLanguageCookieAndOpensAShopProductLinkNatively() {
        app.startSignedIn()
        val main = app.launchToMain(started)
        val page = "https://www.storefront-nl.example/nl/service"
        main.openWebView(page)
        // Waits for both the destination and an attached WebView, since the fragment's view may
        // come after its navigation.
        awaitMain("the web page opens") { destinationOf(main) == R.id.navigation_web && webViewOf(main.window.decorView) != null }
        val webView = webViewOf(main.window.decorView)!!
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        val cookies = android.webkit.CookieManager.getInstance().getCookie(page).orEmpty()
        // The cookie string serves as the failure message, so a failure shows what was set for the
        // page.
        assertTrue(cookies, "language_cookie=" in cookies && "authorization=" in cookies)

        val link = Uri.parse("https://www.storefront-nl.example/nl/tandpasta/p/100001")
        // A hand-built main-frame GET with a gesture, like the one a tapped link makes, is passed
        // straight to the page's WebViewClient.
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A true result means the client handled the link itself instead of letting the page load
        // it; the product destination then shows in the app.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
        idle()
        assertEquals(R.id.navigation_product, destinationOf(main))
    }

    @Test
    fun theChangePasswordLinksDialogIsThereOnceAfterARotation() {
        app.awaitStart()
        // The configured change-password URL plus a token forms a VIEW intent that the main tabs
        // open directly.
        val link = app.getConfigValue<Any>(AppConfigKey.ChangePasswordUrl) as String + "?token=abc"
        val controller = start(MainTabActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link), app, MainTabActivity::class.java))
        idle()
        controller.recreate()
        idle()
        // After recreate the dialog must be there once, restored and not shown a second time.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is ChangePasswordDialogFragment })
    }

    @Test
    fun aCampaignLinkOpensTheEngagementPageWithTheCustomersTokenWhichTheShopReads() {
        app.startSignedIn()
        val main = app.launchToMain(started, Intent(Intent.ACTION_VIEW, Uri.parse("${server.shopUrl}/campagne"), app, SplashActivity::class.java))
        // Set inside the wait, so the last header read is kept for the request below.
        var token = ""
        awaitMain("the campaign page is requested with its token") {
            compose.waitForIdle()
            // The auth-token header the web view sent with its last load; it stays empty until the
            // campaign page has loaded.
            token = webViewOf(main.window.decorView)?.let { shadowOf(it).lastAdditionalHttpHeaders?.get("auth-token") }.orEmpty()
            token.isNotEmpty()
        }
        assertEquals(R.id.navigation_engagement, destinationOf(main))
        // Sending the same token to the server's page returns the customer's greeting and club
        // status, so the server accepts the token the app passed.
        val page = java.net.URL("${server.baseUrl}/campagne").openConnection().apply { setRequestProperty("auth-token", token) }
        val html = page.getInputStream().reader().readText()
        assertTrue(html, "Hallo Anna" in html && "Clublid" in html)
    }

    @Test
    fun theShopsCartAndClubLinksOpenTheirTabs() {
        listOf("cart" to MainTab.CART, "club" to MainTab.CLUB).forEach { (path, tab) ->
            val main = app.launchToMain(started, Intent(Intent.ACTION_VIEW, Uri.parse("${server.shopUrl}/$path"), app, SplashActivity::class.java))
            // Each link gets its own launch, and idle runs the navigation before the destination
            // is compared.
            awaitMain("the $path link opens its tab") { idle(); destinationOf(main) == tab.destinationId }
        }
    }

    @Test
    fun aPdfLinkOpensTheViewerWhichFetchesTheDocument() {
        val main = app.launchToMain(started)
        val link = Uri.parse("${server.shopUrl}/documents/folder-week-12.pdf")
        // handleManagedUrl returns true when it takes the link; for a PDF it navigates to the
        // viewer.
        assertTrue(GlobalContext.get().get<UrlManager>().handleManagedUrl(main, link))
        idle()
        assertEquals(R.id.pdfViewerFragment, destinationOf(main))
        awaitMain("the document is fetched") {
            // The fetched document is found in the cache dir as a .pdf file whose text starts with
            // the PDF header.
            app.cacheDir.listFiles().orEmpty().any { it.name.endsWith(".pdf") && it.readText().startsWith("%PDF") }
        }
    }

    @Test
    fun aCmsPageLinkOnTheShopsAddressOpensThePage() {
        val main = app.launchToMain(started)
        // A gandalf JSON path on the shop address is taken as a CMS page link.
        assertTrue(GlobalContext.get().get<UrlManager>().handleManagedUrl(main, Uri.parse("${server.shopUrl}/gandalf/doneren.json")))
        awaitMain("the page is fetched and opens") { idle(); destinationOf(main) == R.id.navigation_gandalf }
        shows("Doneer je spaarpunten")
    }

    @Test
    fun aCmsPageThatFailsAsItsLinkOpensSaysSoAndLoadsAgainOnceTheServerIsBack() {
        val main = app.launchToMain(started)
        shows("Welkom terug")
        // Waits for a second in which no new work reaches the main looper, so the home's loads do
        // not mix with the link's.
        awaitMain("the home settles: nothing reaches the main thread for a second") { Thread.sleep(1000); shadowOf(Looper.getMainLooper()).isIdle }
        assertTrue(GlobalContext.get().get<UrlManager>().handleManagedUrl(main, Uri.parse("${server.shopUrl}/gandalf/weekfolder.json")))
        // the link's check of the page has its answer (on its way to the main thread); the page fails as its screen loads it
        val end = System.currentTimeMillis() + 10_000
        // Spins in 5 ms steps until work reaches the main looper (the link's check has answered)
        // or 10 seconds pass. Only then is the page set to fail, so the check succeeds but the
        // screen's own load fails.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        server.gandalf.failing += "weekfolder.json"
        try {
            shows(app.getString(R.string.something_went_wrong))
        } finally {
            // Clearing in finally lets the retry below, and later tests, get the page.
            server.gandalf.failing.clear()
        }
        compose.onNodeWithText(app.getString(R.string.no_connection_retry)).performClick()
        shows("In de folder")
    }

    /**
     * Matches a substring on the unmerged tree, so text inside merged nodes counts, and idles the
     * looper on each try.
     */
    private fun shows(text: String) = awaitMain("shows $text") {
        idle()
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
