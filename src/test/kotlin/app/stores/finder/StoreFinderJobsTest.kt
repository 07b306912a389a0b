/*
 * Runs store finder journeys through the whole app on Robolectric, launched to the main screen
 * through AppJobTest's helpers. Shadow classes make the device report Play services available and
 * give every geocoded position a name. For one test they also answer fused location and settings
 * calls with completed tasks. openFinder navigates to the account overview and taps the stores
 * row; it can also feed a position through the shadow LocationManager once the app has asked for
 * GPS updates. awaitText and y let tests wait for text and compare vertical positions to check
 * list order, and the last test relaunches the activities to check that a favourite store
 * persists.
 */
package app.stores.finder

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import java.util.Locale
import org.junit.Assert.assertTrue
import android.os.Looper
import app.network.repository.StoresRepository
import datasource.LocalStorage
import kotlinx.coroutines.flow.first
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.onLast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.navController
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
    /**
     * Returns SUCCESS for any context, so the finder's availability check always passes.
     */
    @Implementation fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** The device stand-in: a geocoder that names every position (Robolectric's names none unless a test tells each instance). */
@Implements(Geocoder::class)
class GeocoderNamesEveryPlace {
    /**
     * Answers one Address with a fixed line and the requested coordinates for any position,
     * ignoring maxResults; only the listener-based overload is shadowed.
     */
    @Implementation fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(listOf(Address(Locale("nl")).apply { setAddressLine(0, "Stationsplein, Utrecht"); setLatitude(latitude); setLongitude(longitude) }))
}

/** The device stand-in: Play services' location on a phone standing in Utrecht (Robolectric has no Play services). */
@Implements(LocationServices::class)
class DeviceInUtrecht {
    companion object {
        /**
         * Proxy.newProxyInstance accepts only interfaces, so type must be one; Object's methods
         * get identity-based answers, and every other method returns a completed Task holding
         * result, whatever its arguments.
         */
        private fun <T> answering(type: Class<T>, result: Any?): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "DeviceInUtrecht"
                else -> Tasks.forResult(result)
            }
        })

        /**
         * Every call on this client completes with the same location at 52.0894, 5.1100, the
         * coordinates the other tests here use.
         */
        @JvmStatic @Implementation fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            answering(FusedLocationProviderClient::class.java, Location("fused").apply { latitude = 52.0894; longitude = 5.1100 })

        /**
         * Settings checks complete successfully with a null result, so no resolution dialog is
         * needed.
         */
        @JvmStatic @Implementation fun getSettingsClient(context: Context): SettingsClient = answering(SettingsClient::class.java, null)
    }
}

/** From the start: the account's stores row opens the finder; a place searched lists its store, which opens with its week; the user's position lists the stores nearest first. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class, GeocoderNamesEveryPlace::class], instrumentedPackages = ["com.google.android.gms.common"])
class StoreFinderJobsTest : AppJobTest() {
    /**
     * Each poll first advances the main looper by 200 ms, then looks for any node whose text
     * contains the given text.
     */
    private fun awaitText(text: String) = awaitMain("shows $text") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** From the start to the finder: the account overview's stores row (with location access, once the device tells its [position]). */
    private fun openFinder(position: Location? = null) {
        // `started` collects the launched activity controllers; the favourite test uses it to tear
        // them down and relaunch.
        val main = app.launchToMain(started)
        main.navController().navigate(MyAccountActions.toAccountOverview())
        val stores = app.getString(R.string.stores)
        awaitText(stores)
        // The row may not be composed until it is scrolled to, so the test scrolls before
        // clicking.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(stores))
        compose.onNodeWithText(stores).performClick()
        position?.let {
            val locations = shadowOf(app.getSystemService(LocationManager::class.java))
            // Waits for the app's GPS request before simulating, so the simulated location reaches
            // a registered request.
            awaitMain("the device is asked for its position") { locations.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
            locations.simulateLocation(it)
        }
        // The finder counts as open once its search hint is shown.
        awaitText(app.getString(R.string.search_store_hint))
    }

    /**
     * The top of the first node containing the text, in root coordinates; a smaller value means
     * higher on screen.
     */
    private fun y(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode().positionInRoot.y

    @Test
    fun theAccountsStoresRowOpensTheFinderWhereAPlaceSearchedListsItsStoreWhichOpensWithItsWeek() {
        openFinder()
        compose.onNode(hasSetTextAction()).performTextInput("Utrecht")
        // The IME action submits the typed place as a search.
        compose.onNode(hasSetTextAction()).performImeAction()
        awaitText("Oudegracht 150")
        compose.onNodeWithText("Oudegracht 150", substring = true).performClick()

        awaitText(app.getString(R.string.store_opening_hours))
        compose.onNodeWithText("Oudegracht 150", substring = true).assertExists()
        compose.onNodeWithText("Maandag").assertExists()
    }

    @Test
    fun theUsersPositionListsTheStoresNearestFirst() {
        // Permission and an enabled GPS provider are set up before the finder opens, so it asks
        // the device for its position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        openFinder(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.0894; longitude = 5.1100; time = System.currentTimeMillis() })
        compose.onNodeWithContentDescription("type icon").performClick()
        awaitText("Kalverstraat")
        // Before the position is used, Kalverstraat is listed above Oudegracht, in the order the
        // server data gives them.
        assertTrue("listed as the data has them", y("Kalverstraat") < y("Oudegracht"))

        // The button nested inside the search field, found by having a text field among its
        // ancestors.
        compose.onNode(hasAnyAncestor(hasSetTextAction()) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        // the distances show at once; the list follows when the server has answered the position
        awaitMain("Utrecht, then Amsterdam") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Both must hold at once: a distance in KM is shown and Oudegracht now sits above
            // Kalverstraat.
            compose.onAllNodesWithText("KM", substring = true).fetchSemanticsNodes().isNotEmpty() && y("Oudegracht") < y("Kalverstraat")
        }
    }

    @Test
    fun aPlaceSearchedListsTheStoresAroundItNearestFirst() {
        openFinder()
        compose.onNode(hasSetTextAction()).performTextInput("Zaandam")
        compose.onNode(hasSetTextAction()).performImeAction()
        awaitText("Kalverstraat")
        // After a Zaandam search, Gedempte Gracht is listed above Kalverstraat.
        assertTrue("Zaandam, then Amsterdam", y("Gedempte Gracht") < y("Kalverstraat"))
    }

    /** A favourite store: the heart on the HOME tab's nearest store keeps it, and after a relaunch that store comes back as favourite. */
    @Test
    @Config(qualifiers = "w411dp-h891dp", shadows = [DeviceInUtrecht::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun theNearestStoreKeptAsFavouriteComesBackAsFavourite() {
        // This test's shadow answers location through the fused client, so only the permissions
        // need granting here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.launchToMain(started)
        // Retries until the first scrollable node can reach the store's name; runCatching turns
        // the scroll failure into false so awaitMain keeps polling.
        fun nearestStore() = awaitMain("the home page's nearest store") { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("UTRECHT OUDEGRACHT")) }.isSuccess }
        nearestStore()
        // The last button beside a text containing " until "; the class's test description names
        // it as the heart.
        compose.onAllNodes(hasAnySibling(hasText(" until ", substring = true)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onLast().performClick()
        val favourites = GlobalContext.get().get<LocalStorage>()
        // Favourites are stored as a set of store codes and must be exactly {"1002"}.
        awaitMain("kept as favourite") { runBlocking { favourites.favoriteStoresState.first() } == setOf("1002") }

        // Controllers are torn down newest first before the relaunch, which then reads the
        // favourite back from storage.
        started.reversed().forEach { it.pause().stop().destroy() }
        app.launchToMain(started)
        nearestStore()
        val nearest = GlobalContext.get().get<StoresRepository>().state
        awaitMain("the nearest store comes back as favourite") { nearest.value.store?.code == "1002" && nearest.value.isFavorite }
        // Toggles "1002" again so the stored favourites are empty for later runs.
        runBlocking { favourites.toggleFavoriteStore("1002") } // the app's preferences outlive the test
    }
}
