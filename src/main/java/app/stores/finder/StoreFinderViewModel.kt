/*
 * Keeps the store finder's state in one StoreListState flow. On creation it loads every store,
 * then re-lists them for a position, runs text searches into a separate result list, and tracks
 * the selected store. Each call starts its own coroutine and none cancels another, so the last
 * response to arrive decides the list. The map camera also lives here, and the finder moves and
 * reads it through animateCamera and currentCameraPosition.
 */
package app.stores.finder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nl.brisavio.customer.utils.CurrentLocationResolver

/** The store finder: the stores (nearest first once a position is known), a text search and the chosen store. */
class StoreFinderViewModel(
    app: Application,
    private val apiManager: ApiManager,
    private val locationResolver: CurrentLocationResolver,
) : AndroidViewModel(app) {

    private val _uiState = MutableStateFlow(StoreListState())
    val uiState = _uiState.asStateFlow()

    /** The map's camera, which the finder's camera effects move. */
    private val cameraPositionState = CameraPositionState()

    /**
     * Suspends until the camera animation ends.
     */
    suspend fun animateCamera(cameraUpdate: CameraUpdate, durationMs: Int) = cameraPositionState.animate(cameraUpdate, durationMs)

    fun currentCameraPosition(): CameraPosition = cameraPositionState.position

    /**
     * The first load uses an empty query. If the response has no body, the stores already in the
     * state are kept.
     */
    init {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val response = apiManager.storeController.getStores(query = "")
            _uiState.update { it.copy(isLoading = false, stores = response.body?.stores?.map(::Store) ?: it.stores) }
        }
    }

    /** Uses [latLng] when one is given (and not 0,0), else the device's position, and lists the stores nearest first. */
    fun retrieveUserPosition(latLng: LatLng?) {
        viewModelScope.launch {
            // A 0,0 position counts as none, and the device's position is used instead. If that is
            // also null, the call ends with no state change and loading is never set.
            val position = latLng?.takeUnless { it.latitude == 0.0 && it.longitude == 0.0 } ?: devicePosition() ?: return@launch
            // The position is stored before the request, so it is kept even if the request brings
            // no stores.
            _uiState.update { it.copy(userPosition = position, isLoading = true) }
            val response = apiManager.storeController.getStores(latitude = position.latitude, longitude = position.longitude)
            _uiState.update { it.copy(isLoading = false, stores = response.body?.stores?.map(::Store) ?: it.stores) }
        }
    }

    /**
     * Search results go to searchResults, not stores, so the full list stays intact underneath.
     */
    fun search(query: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(query = query, isLoading = true) }
            val response = apiManager.storeController.getStores(query = query)
            // A missing body gives an empty list, not null. An empty result stays distinct from
            // the null that clearSearch sets.
            _uiState.update { it.copy(isLoading = false, searchResults = response.body?.stores?.map(::Store).orEmpty()) }
        }
    }

    /**
     * A null query and null results together mean no search is shown.
     */
    fun clearSearch() {
        _uiState.update { it.copy(query = null, searchResults = null) }
    }

    /** Opens the store's details: the store as listed at once, then as the shop describes it in full. */
    fun onStoreDetails(store: StoreStock, hasLocationPermission: Boolean) {
        // The store as listed is shown at once, before its details arrive.
        _uiState.update { it.copy(selectedStore = Store(store)) }
        // The store's name is the id for the detail request. Without a name, only the listed data
        // is shown.
        val id = store.name ?: return
        viewModelScope.launch {
            // The detail replaces the selection only when a body comes back. Otherwise the listed
            // store stays selected.
            apiManager.storeController.getStoreDetail(id).body?.let { details ->
                _uiState.update { it.copy(selectedStore = Store(details)) }
            }
        }
    }

    private suspend fun devicePosition(): LatLng? {
        // With no location available, this returns null without setting isRetrievingPosition.
        if (!locationResolver.isLocationAvailable()) return null
        _uiState.update { it.copy(isRetrievingPosition = true) }
        // The location is requested first, so the wait below can see the new cache entry.
        locationResolver.requestLocation()
        // Waits up to 10 seconds for the first non-null address cache and takes its first
        // position. It gives null on a timeout or when the cache map is empty.
        val position = withTimeoutOrNull(10_000) {
            locationResolver.addressCacheState.filterNotNull().first().values.firstOrNull()
        }
        // The flag is reset after a found position and after a timeout alike.
        _uiState.update { it.copy(isRetrievingPosition = false) }
        return position
    }
}
