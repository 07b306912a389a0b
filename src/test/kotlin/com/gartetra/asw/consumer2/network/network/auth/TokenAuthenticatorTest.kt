/*
 * Checks that TokenAuthenticator stops retrying a request that keeps getting 401. Two servers on
 * free ports are started: one answers the API, and the other issues tokens that the API does not
 * accept, so every renewed token still gets a 401. A network interceptor counts each request that
 * actually goes out, including retries.
 */
package com.gartetra.asw.consumer2.network.network.auth

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.network.network.ApiManagerType
import com.gartetra.asw.consumer2.network.network.OAuthManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenAuthenticatorTest {
    @Test
    fun a401IsRetriedThreeTimesAtMostThenHandedOn() {
        val api = ShopServer(0).start()
        // tokens from another server: the API refuses every one of them
        val tokens = ShopServer(0).start()
        try {
            val oAuthManager = OAuthManager(
                ApplicationProvider.getApplicationContext(), ApiManagerType.GUEST, tokens.baseUrl, "mobile_android", "", OkHttpClient()
            )
            val authenticator = TokenAuthenticator(oAuthManager, AuthenticationHandler(ApiManagerType.GUEST) {}) {}
            // Each new token the manager obtains becomes the authenticator's token.
            oAuthManager.onTokenChanged = { authenticator.token = it }
            var sent = 0
            val client = OkHttpClient.Builder()
                .addNetworkInterceptor { sent++; it.proceed(it.request()) }
                .authenticator(authenticator)
                .build()

            val response = client.newCall(
                Request.Builder().url("${api.baseUrl}/v2/kvn/products/100001").header("Authorization", "bearer unknown").build()
            ).execute()

            assertEquals(401, response.code)
            // One original request plus three retries makes four sends; the fourth 401 is handed
            // back to the caller.
            assertEquals(4, sent)
        } finally {
            api.stop()
            tokens.stop()
        }
    }
}
