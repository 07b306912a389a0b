package gandalf

import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.StandInApp
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShopServer
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class)
class GandalfRepositoryTest {
  companion object {
    var server = ShopServer(8480)

    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  private val page = """{"components":[
    {"typeCode":"PromoBannerComponent","uid":"b1","headline":"Weekaanbieding","urlLink":"/aanbiedingen"},
    {"typeCode":"CountdownComponent","uid":"c1","gandalfTimingEnd":"2026-12-24T18:00:00+0000","gandalfReschedule":"weekly"}
  ],"gandalfPageProperty":{"template":"default"}}"""

  @Test
  fun aPageIsReadByTypeCodeKeptAndServedFromCacheWhenAskedOrWhenTheServerFails() {
    val app = ApplicationProvider.getApplicationContext<StandInApp>()
    assertEquals(ConsumerApp.State.READY, app.awaitStart())
    var requests = 0
    var up = true
    val cms = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
      createContext("/") { exchange ->
        requests++
        val body = (if (up) page else "fout").toByteArray()
        exchange.sendResponseHeaders(if (up) 200 else 500, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
      }
      start()
    }
    try {
      val base = "http://127.0.0.1:${cms.address.port}/gandalf"
      val repository = GandalfRepository()
      runBlocking {
        val remote = repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.CACHED))
        assertEquals(ResponseStatus.REMOTE_RESPONSE, remote.responseStatus)
        val components = remote.response.body?.components.orEmpty()
        assertEquals("Weekaanbieding", (components[0] as GandalfPromoBannerComponent).headline)
        assertEquals("weekly", (components[1] as GandalfCountdownComponent).gandalfReschedule)
        assertEquals("c1", components[1].uid)

        assertEquals(ResponseStatus.CACHED, repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.CACHED)).responseStatus)
        assertEquals(1, requests)

        up = false
        val failed = repository.fetch("$base/home.json", CachePolicy(CachePolicy.Mode.REFRESH))
        assertEquals(ResponseStatus.FAILED_REMOTE_WITH_CACHE, failed.responseStatus)
        assertEquals(2, failed.response.body?.components?.size)
        val none = repository.fetch("$base/folders.json", CachePolicy(CachePolicy.Mode.REFRESH))
        assertEquals(ResponseStatus.FAILED_REMOTE_NO_CACHE, none.responseStatus)
        assertNull(none.response.body)
        assertEquals(3, requests)
      }
    } finally {
      cms.stop(0)
    }
  }
}
