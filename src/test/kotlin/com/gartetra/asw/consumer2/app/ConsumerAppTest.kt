/*
 * Exercises the app's start and its network layer against one shop server shared by the whole
 * class. Each test first awaits the start, which must end READY with the server's configuration
 * and a guest token. The tests then log in, check versions, renew a token the server no longer
 * knows, map an error body and force maintenance. Any test that changes server settings resets
 * them in finally, because the server outlives that test.
 */
package com.gartetra.asw.consumer2.app

import com.gartetra.asw.consumer2.app.versioning.ConsumerUpdateType
import com.gartetra.asw.consumer2.app.versioning.ConsumerVersionChecker
import nl.brisavio.customer.app.core.KVApp
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.utils.StorageManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class ConsumerAppTest {
    companion object {
        // the port the bundled RemoteConfig.json names
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    @Test
    fun startTakesServerConfigAndGuestTokenThenLoginTakesPasswordToken() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // the server's configuration replaces the bundled one ("1")
        assertEquals("assortiment", app.configuration.getConfigValues()?.getString("RootCatalogCategoryId"))
        // The token stored by the start before any login is the guest token.
        val guest = StorageManager.getToken(app)
        assertNotNull(guest?.accessToken)
        assertFalse(app.isLoggedUser())

        val refused = runBlocking { app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "fout") }
        assertFalse(refused.isSuccessful)
        // A wrong password comes back as 400, not 401, and the user stays a guest.
        assertEquals(400, refused.code)
        assertFalse(app.isLoggedUser())

        val login = runBlocking { app.oauthManager.getLoggedUserToken("anna.devries@example.nl", "Welkom123") }
        assertTrue(login.isSuccessful)
        assertNotNull(login.body?.refreshToken)
        // A successful login stores its token in place of the guest token.
        assertEquals(login.body?.accessToken, StorageManager.getToken(app)?.accessToken)
        assertNotEquals(guest?.accessToken, login.body?.accessToken)
        assertTrue(app.isLoggedUser())
    }

    @Test
    fun theVersionCheckGivesTheUpdateThatTheLastMatchingRuleAsks() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        server.setConfig("AppStoreURL", "https://example.nl/store")
        // Version 4 matches both rules (< 5 hard, <= 9 flexible), and the later rule wins, giving
        // FLEXIBLE; version 10 matches neither rule, giving NONE.
        server.setConfig("Versions", listOf(
            mapOf("HardModeV2" to true, "OperatorV2" to "<", "AppVersionV2" to 5),
            mapOf("HardModeV2" to false, "OperatorV2" to "<=", "AppVersionV2" to 9),
        ))
        try {
            assertEquals(ConsumerUpdateType.FLEXIBLE, runBlocking { ConsumerVersionChecker(app).checkVersion(4, refresh = true) })
            // a second check reads the rules in the same order
            assertEquals(ConsumerUpdateType.FLEXIBLE, runBlocking { ConsumerVersionChecker(app).checkVersion(4) })
            assertEquals(ConsumerUpdateType.NONE, runBlocking { ConsumerVersionChecker(app).checkVersion(10) })
            // the start's own check leaves the configuration's rules in their order too
            val rules = app.configuration.getConfigValues()?.getList("Versions")?.toList()
            // rules was copied with toList before this call, so any in-place reordering of the
            // stored list would fail the next assertion.
            app.checkVersion(null, false)
            assertEquals(rules, app.configuration.getConfigValues()?.getList("Versions"))
        } finally {
            // Cleared in finally so that later tests in the class meet a server without version
            // rules.
            server.setConfig("AppStoreURL", null)
            server.setConfig("Versions", null)
        }
    }

    @Test
    fun aTokenTheServerNoLongerKnowsIsRenewedOnItsFirst401() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // The token the start got from the server that is about to be replaced.
        val before = StorageManager.getToken(app)?.accessToken
        // a new server forgets every token it gave out
        server.stop()
        // Same port, since the app's configuration names that one.
        server = ShopServer(8480).start()

        // The old token gets a 401 here; going by the test's name, the app renews the token and
        // repeats the call, so the result succeeds.
        val product = runBlocking { app.apiServices.productController.getProductDetail("100001") }

        assertTrue(product.isSuccessful)
        assertEquals("Milde shampoo voor droog haar 250 ml", product.body?.name)
        assertEquals(3.49, product.body?.price?.value ?: 0.0, 0.001)
        assertEquals(StockLevelStatus.IN_STOCK, product.body?.stock?.stockLevelStatus)
        // A different stored token shows that the renewal took place.
        assertNotEquals(before, StorageManager.getToken(app)?.accessToken)
    }

    @Test
    fun anErrorBodyBecomesTheApiError() {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())

        val missing = runBlocking { app.apiServices.productController.getProductDetail("999999") }

        assertFalse(missing.isSuccessful)
        assertEquals(404, missing.code)
        // The error body is parsed into error.errors, and single() also requires exactly one error
        // in it.
        assertEquals("UnknownIdentifierError", missing.error?.errors?.single()?.type)
    }

    @Test
    fun maintenanceEndsTheStartInServerError() {
        // Set before awaitStart so the start meets maintenance; reset in finally so later tests
        // start normally.
        server.maintenance = true
        try {
            assertEquals(ConsumerApp.State.SERVER_ERROR, app.awaitStart())
        } finally {
            server.maintenance = false
        }
    }
}
