/*
 * Checks how KVUtils builds image URLs, reads feature flags and recognises payment return links
 * from the app's remote configuration, with a local ShopServer on port 8480 serving that
 * configuration. Each test first calls useConfig. It waits for the app to start, pushes the given
 * keys to the server and refreshes the configuration, so the server's values are in place before
 * any KVUtils call. The server is started once for the class and stopped after all its tests.
 */
package nl.brisavio.customer.app.core

import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import app.di.AppConfigKey
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

/** Image URLs, feature flags and web links as the configuration makes them. */
@RunWith(RobolectricTestRunner::class)
class KVUtilsTest {
    companion object {
        /**
         * One server is shared by every test in the class, and nothing here resets its settings
         * between tests.
         */
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    private fun useConfig(vararg settings: Pair<String, Any?>) {
        // The app must have finished starting before settings are pushed. The refresh then runs
        // under runBlocking, so the new values are loaded before useConfig returns.
        app.awaitStart()
        settings.forEach { (name, value) -> server.setConfig(name, value) }
        runBlocking { app.configuration.refresh() }
    }

    @Test
    fun anImagePathGetsTheImageBaseInTheCurrentLanguage() {
        useConfig("BaseUrlImages" to "https://img.example/{lang}/")

        assertEquals("nl", CoreDefaults.getLanguageCode())
        assertEquals("NL", CoreDefaults.countryCode())
        assertEquals("https://img.example/nl/p/100001.jpg", KVUtils.getImageUrl(app, "p/100001.jpg"))
        // An absolute URL passes through unchanged, and a blank or null path gives an empty string
        // rather than the bare base.
        assertEquals("https://cdn.example/a.jpg", KVUtils.resolveImageUrl(app, "https://cdn.example/a.jpg"))
        assertEquals("", KVUtils.buildImageUrl(app, " "))
        assertEquals("", KVUtils.getImageUrl(app, null))
    }

    @Test
    fun onlyABooleanTrueSwitchesAFeatureOn() {
        // The string "true" is not a Boolean and OpenHttpExternal is not set here, so the test
        // expects both to read as off.
        useConfig("ShowPDP" to true, "HomepageProductsType2" to "true")

        assertTrue(KVUtils.isFeatureEnabled(app, AppConfigKey.ShowPDP))
        assertFalse(KVUtils.isFeatureEnabled(app, AppConfigKey.HomepageProductsType2))
        assertFalse(KVUtils.isFeatureEnabled(app, AppConfigKey.OpenHttpExternal))
    }

    @Test
    fun aWebLinkIsALinkBackFromAWebPayment() {
        useConfig("PaymentReturnUrls" to listOf("https://shop.example/checkout/payment-return"))

        // A return URL followed by a query still matches, while another page on the same host and
        // a null link do not.
        assertTrue(KVUtils.isWebLink(app, "https://shop.example/checkout/payment-return?order=123"))
        assertFalse(KVUtils.isWebLink(app, "https://shop.example/nl/p/100001"))
        assertFalse(KVUtils.isWebLink(app, null))
    }
}
