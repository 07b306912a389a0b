/*
 * Drives the app's start under Robolectric against a local server. Each test launches the splash
 * with an intent, reads the activity it asked to start from the shadow, and builds that activity
 * in turn, because Robolectric does not start it by itself. Server config set through useConfig
 * reaches the app only after its configuration is refreshed, and the keys the tests change are put
 * back after each test. Launched controllers are kept in started so they can be torn down newest
 * first, and each screen reached can be drawn to a PNG by shot.
 */
package nl.brisavio.customer.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.network.repository.CartRepository
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.destinationOf
import com.gartetra.asw.consumer2.app.awaitStart
import com.gartetra.asw.consumer2.app.reportNetwork
import com.gartetra.asw.consumer2.app.startSignedIn
import com.gartetra.asw.consumer2.app.versioning.VersionCheckerActivity
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.user.User
import java.io.File
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.maintenance.MaintenanceActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import ok.LoyaltyQueueWallDialogFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.ShopServer

/**
 * The app's start as a phone runs it: the stand-in server answers, Robolectric launches the
 * launcher activity the manifest names (KVApp as the Application), the splash hands over to the
 * main tabs. A PNG of each screen it reaches is written under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * One server for every test of the class, started before the first and stopped after the last.
     */
    companion object {
        // the port the bundled RemoteConfig.json names
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    /**
     * An empty compose rule attaches to whatever Compose content the launched activities set, so
     * the tests can query it without setting content of their own.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Every controller built by start, in launch order, for endActivities to tear down.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Ends the test's activities, so that their view models' work ends with the test. */
    @After
    fun endActivitiesAndResetConfig() {
        endActivities()
        // The three keys the tests change go back to off or null, so a later test starts without
        // the wall, the update rule or the maintenance type.
        server.setConfig("QueueItEnabled", false)
        server.setConfig("Versions", null)
        server.setConfig("MaintenanceType", null)
    }

    private fun endActivities() {
        // Newest first, so an activity started from another ends before it; runCatching stops one
        // controller that fails to pause, stop or destroy from keeping the rest alive.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }

    /**
     * Records the controller before setup, so it is ended even if setup throws, then runs the
     * activity through create, start and resume.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { started += it }.setup()

    @Test
    fun theLauncherStartsAndOpensTheFiveMainTabs() {
        // The launcher intent comes from the manifest, so its component shows which activity a tap
        // on the icon opens.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertEquals(SplashActivity::class.java.name, launcher?.component?.className)
        // the cart's count shows on the CART tab: two of a product in a signed-in user's cart
        app.startSignedIn()
        // The cart is filled on the server before launch, so the CART tab's badge reads 2 once the
        // tabs draw.
        val added = runBlocking { GlobalContext.get().get<CartRepository>().updateQuantity(Product(code = "100001"), 2) }
        assertTrue(added is CartRepository.Result.Success)

        val main = launchToMain(launcher!!, "splash")
        compose.onNodeWithText("2", useUnmergedTree = true).assertExists()
        // what each tab's own screen shows once drawn
        val content = mapOf(MainTab.HOME to "Welkom terug", MainTab.FOLDER to "Weekfolder", MainTab.SEARCH to "Verzorging", MainTab.CLUB to "Hoi Anna", MainTab.CART to "Milde shampoo")
        // Each tab is opened by the first node with its title and awaited until its own text
        // shows; destinationOf must then match the tab's destination id.
        MainTab.entries.forEach { tab ->
            compose.onAllNodesWithText(app.getString(tab.titleRes)).onFirst().performClick()
            awaitMain("${tab.name} shows its screen") { compose.onAllNodesWithText(content.getValue(tab), substring = true).fetchSemanticsNodes().isNotEmpty() }
            assertEquals(tab.name, tab.destinationId, destinationOf(main))
            shot(main.window.decorView, "tab-${tab.name.lowercase()}")
        }
        // The titles are checked in enum order after all tabs have been visited.
        assertEquals(listOf("Home", "Folder", "Zoeken", "Club", "Mandje"), MainTab.entries.map { app.getString(it.titleRes) })

        // the start command's optional link, delivered as a tapped link reaches the app
        System.getProperty("start.link")?.let { link ->
            endActivities()
            // The link arrives as a VIEW intent on the splash whose data is the link; with no shot
            // name, only the screen it leads to is drawn.
            val linked = launchToMain(Intent(Intent.ACTION_VIEW, Uri.parse(link), app, SplashActivity::class.java), null)
            shot(linked.window.decorView, "link")
        }
    }

    @Test
    fun aLoyaltyMemberSeesTheCardWallThenPassesTheQueueToTheTabs() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // QueueItEnabled, with its two ids, turns on the wall for a loyalty user; useConfig
        // refreshes the config so the app holds these values before the splash starts.
        useConfig("QueueItEnabled" to true, "QueueItCustomerId" to "winkel", "QueueItAliasId" to "drukte")
        app.user.value = User(loyalty = true)

        val splash = start(SplashActivity::class.java, SplashActivity.createIntent(app)).get()
        idle()
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("LoyaltyQueueWallDialogFragment"))
        // peek leaves any intent queued, so a start held back here would still be seen by later
        // reads.
        assertNull("the wall holds the way on", shadowOf(splash).peekNextStartedActivity())

        // the wall's button, in the dialog's window
        compose.onNodeWithText(app.getString(2131952439)).performSemanticsAction(SemanticsActions.OnClick)
        // The wall's button is found by the resource's text and clicked through its semantics
        // action; waitFor then idles the looper until the splash starts the main tabs.
        assertEquals(MainTabActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component?.className)
    }

    @Test
    fun theCardWallIsShownAgainAfterARotationAndStillLeadsOn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        useConfig("QueueItEnabled" to true, "QueueItCustomerId" to "winkel", "QueueItAliasId" to "drukte")
        app.user.value = User(loyalty = true)

        val controller = start(SplashActivity::class.java, SplashActivity.createIntent(app))
        idle()
        // recreate runs the activity through a configuration change; the count below shows the
        // wall fragment is there once, restored rather than added again by the new splash.
        controller.recreate()
        idle()
        val splash = controller.get()
        assertEquals(1, splash.supportFragmentManager.fragments.count { it is LoyaltyQueueWallDialogFragment })

        compose.onNodeWithText(app.getString(2131952439)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(MainTabActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component?.className)
    }

    @Test
    fun anOptionalUpdateAlertComesFirstAndClosingItGoesOn() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // An optional version rule (HardMode false) with "<=" on the running build's version, so
        // the check asks for an update alert.
        useConfig("AppStoreURL" to "https://example.nl/store", "Versions" to listOf(mapOf("HardMode" to false, "Operator" to "<=", "AppVersion" to app.buildVersion)))

        val splash = start(SplashActivity::class.java, SplashActivity.createIntent(app)).get()
        // The splash starts the alert activity instead of the tabs, and the test builds that
        // activity itself.
        val alert = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(VersionCheckerActivity::class.java.name, alert.component?.className)
        start(VersionCheckerActivity::class.java, alert)
        idle()
        assertNull("the alert holds the way on", shadowOf(splash).peekNextStartedActivity())

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Closing the alert with its negative button lets the splash go on to the main tabs.
        assertEquals(MainTabActivity::class.java.name, waitFor { shadowOf(splash).nextStartedActivity }.component?.className)
    }

    @Test
    fun aServer503LeadsToMaintenanceAndRetryBackToTheSplash() {
        val main = launchToMain(SplashActivity.createIntent(app), null)
        // With maintenance on, the cart update below gets a server error, and the app starts
        // MaintenanceActivity from the main tabs.
        server.maintenance = true
        try {
            runBlocking { GlobalContext.get().get<CartRepository>().updateQuantity(Product(code = "100001"), 1) }
            val maintenance = waitFor {
                // Drains every intent the main tabs started and keeps the first one aimed at the
                // maintenance screen; a null result keeps waitFor polling.
                generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == MaintenanceActivity::class.java.name }
            }
            val screen = start(MaintenanceActivity::class.java, maintenance).get()
            shot(screen.window.decorView, "maintenance")
            compose.onNodeWithText(app.getString(R.string.maintenance_retry_button_title)).performClick()
            assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
            // Retry leads back to the splash with the app's rate-limited flag off.
            assertFalse(app.rateLimited.value)
        } finally {
            // Maintenance is turned off in finally, so a failed assertion does not leave the
            // shared server refusing the next tests.
            server.maintenance = false
        }
    }

    @Test
    fun theBlackFridayMaintenanceOffersItsChatAsALink() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        useConfig("MaintenanceType" to "BLACK_FRIDAY")
        val screen = start(MaintenanceActivity::class.java, Intent(app, MaintenanceActivity::class.java)).get()
        // No node contains "<", so the maintenance text's markup is rendered, not shown raw.
        assertEquals("no markup shows", 0, compose.onAllNodesWithText("<", substring = true).fetchSemanticsNodes().size)
        // the link's words sit at the line's start
        compose.onNodeWithText("Open de chat", substring = true).performTouchInput { click(percentOffset(0.1f, 0.5f)) }
        // The click at 10% of the node's width lands on the link's words; the VIEW intent it
        // starts must carry the chat path on the server's shop address.
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat?.action)
        assertEquals("${server.shopUrl}/onderhoud", chat.dataString)
    }

    @Test
    fun aNotificationOpensTheAppAtItsTab() {
        // The splash intent carries the tab and the notification ids, and the main tabs must open
        // at the CART destination.
        val main = launchToMain(SplashActivity.createIntent(app, selectedTab = MainTab.CART, messageId = "7", deliveryId = "d7"), null)
        assertEquals(MainTab.CART.destinationId, destinationOf(main))
    }

    private fun useConfig(vararg settings: Pair<String, Any?>) {
        settings.forEach { (name, value) -> server.setConfig(name, value) }
        // Server changes reach the app only through this refresh, which runBlocking waits out
        // before the test goes on.
        runBlocking { app.configuration.refresh() }
    }

    /** Launches the splash with [intent], follows it to the main tabs and returns them, shooting the splash as [shotName]. */
    private fun launchToMain(intent: Intent, shotName: String?): MainTabActivity {
        val splash = start(SplashActivity::class.java, intent).get()
        shotName?.let { shot(splash.window.decorView, it) }
        // nextStartedActivity consumes the intent, so each started activity is read only once.
        val toMain = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainTabActivity::class.java.name, toMain.component?.className)
        val main = start(MainTabActivity::class.java, toMain).get()
        // The app is told the network is there, and the main looper is drained so posted work runs
        // before the caller reads the screen.
        app.reportNetwork()
        idle()
        return main
    }


    /**
     * Runs the main looper's queued tasks, which Robolectric holds until asked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls read every 20 ms for up to 30 seconds and idles the main looper between tries so
     * posted work can produce the value; a null after the deadline fails the assertion.
     */
    private fun <T : Any> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        var value = read()
        while (value == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
            value = read()
        }
        assertNotNull("the start did not get there", value)
        return value!!
    }

    /** Draws [view] into a bitmap and writes it to target/start/[name].png. */
    private fun shot(view: View, name: String) {
        idle()
        // coerceAtLeast(1) avoids a zero width or height from a view not yet laid out, which
        // createBitmap rejects.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory and its folder is made if missing; PNG is
        // lossless, so the quality of 100 has no effect.
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.path}")
    }
}
