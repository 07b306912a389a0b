/*
 * Fetches CMS pages by URL through GandalfRepository under two cache policies and checks the
 * status each answer carries. A first CACHED fetch goes to the server and keeps the page. A later
 * CACHED fetch answers from that copy, and a REFRESH against a failing server falls back to it. A
 * REFRESH of a page never fetched reports the failure with an empty body.
 */
package gandalf

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import com.gartetra.aswgandalf.model.GandalfTopProductsComponent
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class GandalfRepositoryTest {
    companion object {
        /**
         * One server on port 8480 for the class, started before its tests and stopped after them.
         */
        var server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    @Test
    fun aPageIsReadByTypeCodeKeptAndServedFromCacheWhenAskedOrWhenTheServerFails() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()
        // The fetches start only once the app reports READY.
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        val base = "${server.baseUrl}/gandalf"
        val repository = GandalfRepository()
        runBlocking {
            val remote = repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.CACHED))
            assertEquals(ResponseStatus.REMOTE_RESPONSE, remote.responseStatus)
            val components = remote.response.body?.components.orEmpty()
            assertEquals("1+1 gratis op haarverzorging", components.filterIsInstance<GandalfPromoBannerComponent>().first().headline)
            val countdown = components.filterIsInstance<GandalfCountdownComponent>().single()
            assertEquals("weekly", countdown.gandalfReschedule)
            assertEquals("home-countdown", countdown.uid)
            assertEquals(listOf("100001", "100002", "100003"),
                components.filterIsInstance<GandalfTopProductsComponent>().single().gandalfProducts?.map { it.code })

            // A failing server is not asked when the cache may answer, and is covered by the cache when it must be asked.
            server.gandalf.failing += "home.json"
            // The page is cached from the first fetch, so CACHED answers without asking the
            // server, which would have failed.
            assertEquals(ResponseStatus.CACHED, repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.CACHED)).responseStatus)
            val failed = repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.REFRESH))
            assertEquals(ResponseStatus.FAILED_REMOTE_WITH_CACHE, failed.responseStatus)
            // The fallback body is the page kept from the remote fetch, matched here by its
            // component count.
            assertEquals(components.size, failed.response.body?.components?.size)

            server.gandalf.failing += "folders.json"
            val none = repository.fetch("$base/folders.json", CachePolicy(CachePolicy.Mode.REFRESH))
            // folders.json was never fetched, so no cached copy can cover the failure and the body
            // is null.
            assertEquals(ResponseStatus.FAILED_REMOTE_NO_CACHE, none.responseStatus)
            assertNull(none.response.body)
            server.gandalf.failing.clear()
        }
    }
}
