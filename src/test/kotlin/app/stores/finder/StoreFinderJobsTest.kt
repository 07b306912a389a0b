package app.stores.finder

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.launchToMain
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.time.Duration
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.lantavik.MyAccountActions
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.server.ShopServer

/** The device stand-in: a phone with Google Play services (Robolectric's device has none), which the finder needs. */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
  @Implementation fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** J37 from the start: the account's stores row opens the finder; a place searched lists its store, which opens with its week. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
class StoreFinderJobsTest : AppJobTest() {
  private fun awaitText(text: String) = awaitMain("shows $text") {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
  }

  @Test
  fun theAccountsStoresRowOpensTheFinderWhereAPlaceSearchedListsItsStoreWhichOpensWithItsWeek() {
    val main = app.launchToMain(started)
    (main.supportFragmentManager.findFragmentById(R.id.navigation_host_fragment) as NavHostFragment).navController
      .navigate(MyAccountActions.toAccountOverview())
    val stores = app.getString(R.string.stores)
    awaitText(stores)
    compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(stores))
    compose.onNodeWithText(stores).performClick()

    awaitText(app.getString(R.string.search_store_hint))
    compose.onNode(hasSetTextAction()).performTextInput("Utrecht")
    compose.onNode(hasSetTextAction()).performImeAction()
    awaitText("Oudegracht 150")
    compose.onNodeWithText("Oudegracht 150", substring = true).performClick()

    awaitText(app.getString(R.string.store_opening_hours))
    compose.onNodeWithText("Utrecht Oudegracht").assertExists()
    compose.onNodeWithText("Maandag").assertExists()
  }
}
