/*
 * Starts the app with no ShopServer running, so awaitStart ends OFFLINE and the splash activity
 * shows its no-internet dialog. Only then is a server started on port 8480 and the dialog's OK
 * button pressed. The test passes when the next activity the app starts is MainTabActivity. The
 * server is stopped in finally, so it does not stay on the port for later test classes even when
 * the wait fails.
 */
package nl.brisavio.customer.app.ui.splash

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.awaitStart
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

/** The splash without a connection: its offline dialog, and Retry starting it again once the server answers. */
@RunWith(RobolectricTestRunner::class)
class SplashRetryTest {
    /**
     * The compose rule is empty because the content comes from the activity that Robolectric
     * builds, not from setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun withoutAConnectionTheOfflineDialogShowsAndRetryStartsTheSplashAgain() {
        assertEquals(ConsumerApp.State.OFFLINE, app.awaitStart())
        Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup()
        awaitMain("the offline dialog") {
            compose.onAllNodesWithText(app.getString(R.string.no_internet_title)).fetchSemanticsNodes().isNotEmpty()
        }

        val server = ShopServer(8480).apply { start() }
        try {
            // The OK button is pressed only after the server is up, so the splash's new start can
            // reach it.
            compose.onNodeWithText(app.getString(R.string.ok)).performClick()
            awaitMain("the main tabs") {
                // peekNextStartedActivity reads the app's queue of started activities without
                // removing the entry.
                shadowOf(app).peekNextStartedActivity()?.component?.className == MainTabActivity::class.java.name
            }
        } finally {
            server.stop()
        }
    }
}
