package com.gartetra.asw.consumer2.app

import java.time.Instant
import kotlin.coroutines.ContinuationInterceptor
import androidx.compose.ui.platform.AndroidUiDispatcher
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.MainTestClock
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import nl.brisavio.customer.R
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import nl.brisavio.customer.app.core.KVApp
import stubs.server.ShopServer
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.core.context.GlobalContext
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork

/**
 * Waits for the start to end READY, then signs in with the password grant (a seeded user of the stand-in server) and
 * reads the profile, as the start does for a stored login.
 */
fun ConsumerApp.startSignedIn(username: String = "anna.devries@example.nl", password: String = "Welkom123") {
    assertEquals(ConsumerApp.State.READY, awaitStart())
    assertTrue(runBlocking { oauthManager.getLoggedUserToken(username, password) }.isSuccessful)
    runBlocking { apiServices.userController.getUser() }
    awaitMain("the user is set") { user.value != null }
}

/** Runs the main looper until the start ends (any state but LOADING) and returns that state. */
fun ConsumerApp.awaitStart(): ConsumerApp.State {
    var last = ConsumerApp.State.LOADING
    registerListener(object : ConsumerApp.StateListener {
        override fun onStateChanged(state: ConsumerApp.State) { last = state }
    })
    awaitMain("the start did not end") { last != ConsumerApp.State.LOADING }
    return last
}

private val uiDispatch: Runnable by lazy {
    AndroidUiDispatcher.Main[ContinuationInterceptor]!!.let { it.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(it) as Runnable }
}

/** The running test's compose clock: its composition runs on the main thread as [awaitMain] moves that clock on. */
var composeClock: MainTestClock? = null

/**
 * Runs the main looper and the compose clock (a frame at a time) until [condition] holds, failing with [what] after
 * [timeoutMs] of real time (Robolectric answers `System.currentTimeMillis` from its own clock here, which a page's endless
 * animation moves on).
 */
fun awaitMain(what: String, timeoutMs: Long = 45_000, condition: () -> Boolean) {
    val end = Instant.now().plusMillis(timeoutMs)
    var met = condition() // asked once a round, so a condition may act (scrollAndClick)
    while (!met && Instant.now() < end) {
        uiDispatch.run() // Compose's JVM-wide dispatcher: its posted dispatch may have been dropped with a looper (TestKVApp)
        shadowOf(Looper.getMainLooper()).idle()
        composeClock?.advanceTimeByFrame()
        Thread.sleep(20)
        met = condition()
    }
    if (!met) fail("timed out: $what")
}

/** The main tabs' navigation (MainTabActivity's nav host). */
fun MainTabActivity.navController(): NavController =
    (supportFragmentManager.findFragmentById(R.id.navigation_host_fragment) as NavHostFragment).navController

/** Where the main tabs' navigation is. */
fun destinationOf(main: MainTabActivity): Int? = main.navController().currentDestination?.id

/**
 * Starts the app as the launcher does: SplashActivity with [intent] until it hands over, then MainTabActivity with the
 * intent it gave. Each controller goes to [started] for the test to end. The network is then reported to the app's
 * callbacks, as a phone reports it (Robolectric doesn't).
 */
fun ConsumerApp.launchToMain(started: MutableList<ActivityController<*>>, intent: Intent = SplashActivity.createIntent(this)): MainTabActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).also { started += it }.setup().get()
    awaitMain("the splash hands over") { shadowOf(splash).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(MainTabActivity::class.java, shadowOf(splash).nextStartedActivity).also { started += it }.setup().get()
    reportNetwork()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** Reports the network to the app's callbacks, as a phone reports it (Robolectric doesn't). */
fun ConsumerApp.reportNetwork() {
    GlobalContext.get().get<NetworkConnectivityMonitor>() // registers its callback at once, as the app's first screen does
    shadowOf(getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
}

/**
 * A job test from the app's start: the stand-in server on the port the bundled RemoteConfig.json names (fresh for each
 * class), the compose rule, the app, and the activities the test started ([launchToMain]), ended after each test.
 */
abstract class AppJobTest {
    companion object {
        lateinit var server: ShopServer

        @BeforeClass @JvmStatic fun startServer() { server = ShopServer(8480).start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @get:Rule val compose = createEmptyComposeRule()

    protected val app: KVApp = ApplicationProvider.getApplicationContext()
    protected val started = mutableListOf<ActivityController<*>>()

    @Before fun shareClock() { composeClock = compose.mainClock }

    /**
     * Scrolls [list] to [target] and clicks it (its click action) in one waited step: a page's late parts (the product
     * page's heart, once a signed-in user's wishlist loads) can move a target scrolled to off the list before a later click.
     */
    protected fun scrollAndClick(target: SemanticsMatcher, list: SemanticsMatcher = hasScrollToNodeAction()) {
        awaitMain("${target.description} clicked") {
            runCatching {
                compose.onNode(list).performScrollToNode(target)
                compose.onAllNodes(target).onLast().performSemanticsAction(SemanticsActions.OnClick)
            }.isSuccess
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Ends the activities, then lets the app's own late work end against this test's app and server (answers on their way
     * to the main thread, UserPrefUseCase's 2 s consent save): run in the next test, it would meet an app not yet loaded.
     */
    @After fun endActivities() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        composeClock = null
    }
}
