/*
 * Tests SplashState apart from any activity lifecycle: the status for each ConsumerApp state, and
 * the queue decision drawn from configuration and the signed-in user. The companion ShopServer
 * serves the configuration, and useConfig pushes keys and refreshes before checkQueue reads them.
 * After each test the queue settings are switched off and the user is cleared, so one test's queue
 * setup does not carry into the next. A bare Activity built by Robolectric is passed wherever
 * SplashState needs one.
 */
package nl.brisavio.customer.app.ui.splash

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class SplashStateTest {
    companion object {
        val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val splash = SplashState(NetworkConnectivityMonitor(app))

    @After
    fun resetQueue() {
        server.setConfig("QueueItEnabled", false)
        server.setConfig("QueueItCustomerId", null)
        server.setConfig("QueueItAliasId", null)
        app.user.value = null
    }

    private fun useConfig(vararg settings: Pair<String, Any?>) {
        settings.forEach { (name, value) -> server.setConfig(name, value) }
        runBlocking { app.configuration.refresh() }
    }

    @Test
    fun theSplashFollowsTheStartToSuccessWithoutAQueue() {
        // start is expected to set Loading before the app has finished starting, and the queue
        // action is already decided as SKIP_QUEUE.
        splash.start(activity)
        assertEquals(SplashState.Status.Loading, splash.splashStatus().value)
        // the stand-in configuration has the queue switched off
        assertEquals(SplashState.QueueState.SKIP_QUEUE, splash.queueStatus().value.action)

        // The listener forwards the app's state changes to the splash, so the READY reached during
        // awaitStart turns the status to Success.
        app.registerListener(object : ConsumerApp.StateListener {
            override fun onStateChanged(state: ConsumerApp.State) = splash.onStateChanged(state)
        })
        app.awaitStart()

        assertEquals(SplashState.Status.Success, splash.splashStatus().value)
    }

    @Test
    fun theQueueShowsOnlyWhenEnabledWithCustomerAndAlias() {
        app.awaitStart()

        // Enabled with a customer but no alias still skips the queue. Adding the alias, and a
        // layout name, shows the queue with those three values.
        useConfig("QueueItEnabled" to true, "QueueItCustomerId" to "winkel")
        splash.checkQueue(activity)
        assertEquals(SplashState.QueueState.SKIP_QUEUE, splash.queueStatus().value.action)

        useConfig("QueueItAliasId" to "drukte", "QueueItLayoutName" to "rustig")
        splash.checkQueue(activity)
        val queue = splash.queueStatus().value
        assertEquals(SplashState.QueueState.SHOW_QUEUE, queue.action)
        assertEquals("winkel", queue.queueResult.customerId)
        assertEquals("drukte", queue.queueResult.aliasId)
        assertEquals("rustig", queue.queueResult.layoutName)
        assertNull(queue.loyaltyInfo)

        useConfig("QueueItEnabled" to "true")
        splash.checkQueue(activity)
        assertEquals("only a Boolean true switches the queue on", SplashState.QueueState.SKIP_QUEUE, splash.queueStatus().value.action)
    }

    @Test
    fun aLoyaltyMemberSeesTheCardWhileWaitingAndRetryForgetsTheRun() {
        app.awaitStart()
        useConfig("QueueItEnabled" to true, "QueueItCustomerId" to "winkel", "QueueItAliasId" to "drukte")
        // A user with loyalty true gets LOYALTY and is handed on as loyaltyInfo as the same
        // instance. A non-loyalty user with the same settings gets SHOW_QUEUE.
        val member = User(loyalty = true)
        app.user.value = member

        splash.checkQueue(activity)
        assertEquals(SplashState.QueueState.LOYALTY, splash.queueStatus().value.action)
        assertSame(member, splash.queueStatus().value.loyaltyInfo)

        app.user.value = User(loyalty = false)
        splash.checkQueue(activity)
        assertEquals(SplashState.QueueState.SHOW_QUEUE, splash.queueStatus().value.action)

        // After a server error, retry clears both the splash status and the queue action to null.
        splash.onStateChanged(ConsumerApp.State.SERVER_ERROR)
        splash.retry()
        assertNull(splash.splashStatus().value)
        assertNull(splash.queueStatus().value.action)
    }

    @Test
    fun eachStartStateHasItsSplashStatus() {
        // Five app states, each mapped to its splash status, are fed in turn to the same
        // SplashState.
        val expected = mapOf(
            ConsumerApp.State.LOADING to SplashState.Status.Loading,
            ConsumerApp.State.READY to SplashState.Status.Success,
            ConsumerApp.State.OFFLINE to SplashState.Status.Offline,
            ConsumerApp.State.AUTH_FAIL to SplashState.Status.AuthFail,
            ConsumerApp.State.SERVER_ERROR to SplashState.Status.ServerError,
        )
        expected.forEach { (state, status) ->
            splash.onStateChanged(state)
            assertEquals(status, splash.splashStatus().value)
        }
    }
}
