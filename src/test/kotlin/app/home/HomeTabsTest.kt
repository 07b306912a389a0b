package app.home

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import stubs.server.ShopServer

/** The home, folder and club tabs and the CMS pages they open, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabsTest {
  companion object {
    private val server = ShopServer(8480)
    @BeforeClass @JvmStatic fun startServer() { server.start() }
    @AfterClass @JvmStatic fun stopServer() { server.stop() }
  }

  @get:Rule val compose = createEmptyComposeRule()
  private val app = ApplicationProvider.getApplicationContext<KVApp>()
  private val started = mutableListOf<ActivityController<*>>()

  @After fun end() { started.reversed().forEach { runCatching { it.pause().stop().destroy() } } }

  private fun tab(tab: MainTab) {
    compose.onAllNodesWithText(app.getString(tab.titleRes)).onFirst().performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  /** Waits for [text] and taps its first node. */
  private fun tap(text: String) {
    shows(text)
    compose.onAllNodesWithText(text).onFirst().performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun shows(text: String) =
    awaitMain("shows $text") { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

  @Test
  fun homeTabShowsTheCmsHomePage() {
    app.launchToMain(started)
    shows("Welkom terug")
    shows("1+1 gratis op haarverzorging")
  }

  @Test
  fun aFolderLinkOpensThePromotionTabsWithTheirCategoriesAndTiles() {
    app.launchToMain(started)
    tab(MainTab.FOLDER)
    // the network a phone reports to the app's connectivity callbacks (Robolectric reports none)
    tap("Alle acties")
    shows("Haar")
    shows("2e halve prijs")
  }

  @Test
  fun folderTabShowsTheBannerGrid() {
    app.launchToMain(started)
    tab(MainTab.FOLDER)
    shows("Weekfolder")
  }

  @Test
  fun clubTabShowsAMembersPersonalOffers() {
    app.startSignedIn()
    app.launchToMain(started)
    tab(MainTab.CLUB)
    shows("25% korting op shampoo")
  }
}
