/*
 * Tests StoreFinderViewModel against the local ShopServer. finder() waits for the app to reach
 * READY and builds the view model with a CurrentLocationResolver. It then waits for the first
 * store list to load, and await polls a main-thread condition for up to ten seconds. The tests
 * cover ordering by a given position and opening a store's details, searching by town and clearing
 * the search, a (0, 0) position without location access, and which permission makes the view model
 * request GPS updates.
 */
package app.stores.finder

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.Manifest
import android.location.LocationManager
import android.os.Looper
import com.gartetra.asw.consumer2.app.awaitMain
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.google.android.gms.maps.model.LatLng
import nl.brisavio.customer.utils.CurrentLocationResolver
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class StoreFinderViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    private fun finder(): StoreFinderViewModel {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        // Each test starts from a loaded, idle list: stores non-null and not loading.
        return StoreFinderViewModel(app, app.apiServices, CurrentLocationResolver(app)).also { vm ->
            await { vm.uiState.value.stores != null && !vm.uiState.value.isLoading }
        }
    }

    private fun await(condition: () -> Boolean) = awaitMain("the finder's answer", 10_000, condition)

    @Test
    fun fromAPositionTheStoresComeNearestFirstAndOpenWithTheirWeek() {
        val finder = finder()
        val utrechtCentraal = LatLng(52.0894, 5.1100)

        finder.retrieveUserPosition(utrechtCentraal)
        // Waits for the position to be set and for the reload it triggers to finish before reading
        // the list.
        await { finder.uiState.value.userPosition != null && !finder.uiState.value.isLoading }

        val stores = finder.uiState.value.stores.orEmpty()
        // Worked case: from Utrecht Centraal, store 1002 comes first and 1001 second; these codes
        // are held in stock.name.
        assertEquals(listOf("1002", "1001"), stores.take(2).map { it.stock.name })
        // !! fails if any store has no distance; an ascending list equals its own sorted copy.
        val km = stores.map { it.distanceTo(utrechtCentraal)!!.toDouble() }
        assertEquals(km.sorted(), km)
        assertTrue("Utrecht Oudegracht is within 2 km", km.first() < 2.0)

        finder.onStoreDetails(stores.first().stock, false)
        // Details arrive asynchronously; the check is complete once the selected store has opening
        // hours.
        await { finder.uiState.value.selectedStore?.stock?.openingHours != null }
        val week = finder.uiState.value.selectedStore!!.stock.openingHours!!.weekDayOpeningList.orEmpty()
        // One entry per day of the week.
        assertEquals(7, week.size)
        assertEquals("KV1002", finder.uiState.value.selectedStore!!.stock.externalId)
    }

    @Test
    fun aSearchFindsByTownAndClearingItDropsTheResults() {
        val finder = finder()

        finder.search("rotterdam")
        await { finder.uiState.value.searchResults != null }
        // "rotterdam" matches "Rotterdam Lijnbaan", so matching ignores case, and the query is
        // kept as typed.
        assertEquals(listOf("Rotterdam Lijnbaan"), finder.uiState.value.searchResults!!.map { it.stock.displayName })
        assertEquals("rotterdam", finder.uiState.value.query)

        finder.search("Maastricht")
        // A town with no stores gives an empty list, not null, which keeps "no hits" apart from
        // "no search".
        await { finder.uiState.value.searchResults?.isEmpty() == true }

        finder.clearSearch()
        // Clearing sets both results and query back to null.
        assertNull(finder.uiState.value.searchResults)
        assertNull(finder.uiState.value.query)
    }

    @Test
    fun aZeroPositionWithoutLocationAccessLeavesTheStoresAsTheyWere() {
        val finder = finder()
        val before = finder.uiState.value.stores

        finder.retrieveUserPosition(LatLng(0.0, 0.0))
        // A single idle is enough here because no request is expected to start.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(finder.uiState.value.userPosition)
        // The store list is the same as before the call, since no position was accepted.
        assertEquals(before, finder.uiState.value.stores)
    }

    @Test
    fun onlyFineLocationAccessAsksTheDeviceForItsPosition() {
        val finder = finder()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        finder.retrieveUserPosition(null)
        shadowOf(Looper.getMainLooper()).idle()
        // With coarse access only, retrieval does not start and no GPS request is registered.
        assertFalse(finder.uiState.value.isRetrievingPosition)
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        finder.retrieveUserPosition(null)
        // Once fine access is granted, retrieval starts and a GPS request appears.
        await { finder.uiState.value.isRetrievingPosition }
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty())
    }
}
