package nl.brisavio.customer.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import java.io.File
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.ShopServer

/**
 * The app's start as a phone runs it: the stand-in server answers, Robolectric launches the
 * launcher activity the manifest names (KVApp as the Application), the splash hands over to the
 * main tabs. A PNG of each screen it reaches is written under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
  companion object {
    // the port the bundled RemoteConfig.json names
    private val server = ShopServer(8480)

    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  @get:Rule val compose = createEmptyComposeRule()

  private val app = ApplicationProvider.getApplicationContext<KVApp>()

  @After fun stopKoinOfThisApp() = stopKoin()

  @Test
  fun theLauncherStartsAndOpensTheFiveMainTabs() {
    // Firebase Sessions (with Crashlytics) posts to a bound service that Robolectric does not run;
    // its NullPointerException would reach Crashlytics' handler, which exits the JVM. Logged here.
    Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
    assertEquals(SplashActivity::class.java.name, launcher?.component?.className)

    val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    shot(splash.window.decorView, "splash")

    val toMain = waitFor { shadowOf(splash).peekNextStartedActivity() }
    assertEquals(MainTabActivity::class.java.name, toMain.component?.className)

    val main = Robolectric.buildActivity(MainTabActivity::class.java, toMain).setup().get()
    idle()
    MainTab.entries.forEach { tab -> compose.onNodeWithText(app.getString(tab.titleRes)).assertExists() }
    assertEquals(listOf("Home", "Folder", "Zoeken", "Club", "Mandje"), MainTab.entries.map { app.getString(it.titleRes) })
    shot(main.window.decorView, "main")
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }
}
