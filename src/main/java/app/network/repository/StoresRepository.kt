/*
 * Finds the store closest to the device and publishes it through a StateFlow of StoreFinderState.
 * fetchNearestStore first gets a location, then sets the loading flag and calls the store API with
 * the coordinates. It then reads the favourite store codes and writes the store, its favourite
 * flag and any error into the state in one update.
 */
package app.network.repository

import android.location.Location
import app.ui.gandalf.LocationAvailability
import app.ui.gandalf.StoreFinderState
import datasource.LocalStorage
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.controller.StoreController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import nl.brisavio.customer.location.LocationProvider
import nl.brisavio.customer.location.LocationSettingsException

class StoresRepository(private val apiManager: ApiManager, private val localStorage: LocalStorage) {
    private val mutableState = MutableStateFlow(StoreFinderState())

    val state = mutableState.asStateFlow()

    private val storeController: StoreController
        get() = apiManager.storeController

    suspend fun fetchNearestStore(locationProvider: LocationProvider) {
        // With no cached location, a fresh one is requested and awaited for at most 10 seconds;
        // drop(1) skips the first value the locations flow emits.
        val location: Location = locationProvider.lastKnownLocation()
            ?: // lastKnownLocation is null -> requestLocation en wacht max 10s op resultaat
            try {
                locationProvider.requestLocation()
                withTimeoutOrNull(10_000) {
                    locationProvider.locations().drop(1).first()
                }
            } catch (e: LocationSettingsException) {
                val resolution = e.resolution
                mutableState.update { it.copy(locationAvailability = LocationAvailability(false, resolution)) }
                return
            }
            ?: run {
                mutableState.update { it.copy(locationAvailability = LocationAvailability(false, null)) }
                return
            }

        mutableState.update {
            it.copy(
                isLoading = true,
                locationAvailability = LocationAvailability(true),
            )
        }

        val storesApiCall = storeController.getStores(latitude = location.latitude, longitude = location.longitude)
        val favorites = localStorage.favoriteStoresState.first()
        mutableState.update {

            // The first store in the response counts as closest; an empty or failed response keeps
            // the previous store.
            val closestStore = storesApiCall.body?.stores?.firstOrNull() ?: it.store
            // isFavorite is true only when the favourites set is non-null and contains the chosen
            // store's code.
            it.copy(
                isLoading = false,
                errorMessage = storesApiCall.formattedErrorBody,
                isFavorite = closestStore?.let { store ->
                    favorites?.contains(store.code)
                } == true,
                store = closestStore,
            )
        }
    }
}
