/*
 * Launches a main-thread coroutine that, only while userLatLng is null, centres the camera twice
 * on state.userPosition with a 300 ms pause, then stores that position and the camera's zoom.
 * Storing the position makes later calls return early, so the move runs once until userLatLng is
 * reset.
 */
package app.stores.finder

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Moves the camera to the selected location when no user location is known yet,
 * then stores that location and the resulting zoom.
 */
fun CoroutineScope.launchCameraAnimation(
    state: StoreListState,
    viewModel: StoreFinderViewModel,
    userLatLng: MutableState<LatLng?>,
    mapZoom: MutableFloatState,
) = launch(Dispatchers.Main) {
    if (userLatLng.value != null) {
        return@launch
    }

    val latLng = state.userPosition ?: return@launch
    // A 0.0, 0.0 position counts as unknown, so nothing is moved or stored.
    if (latLng.latitude != 0.0 || latLng.longitude != 0.0) {

        val update = CameraUpdateFactory.newCameraPosition(
            CameraPosition.fromLatLngZoom(
                LatLng(latLng.latitude, latLng.longitude),
                mapZoom.floatValue
            )
        )
        viewModel.animateCamera(
            cameraUpdate = update,
            durationMs = 700,
        )

        delay(300)

        // mapZoom is read again so a zoom change made during the pause is used.
        val repeatedUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.fromLatLngZoom(
                LatLng(latLng.latitude, latLng.longitude),
                mapZoom.floatValue
            )
        )
        viewModel.animateCamera(
            cameraUpdate = repeatedUpdate,
            durationMs = 700,
        )

        userLatLng.value = LatLng(latLng.latitude, latLng.longitude)
        // Taken from the camera after the second move is requested.
        mapZoom.floatValue = viewModel.currentCameraPosition().zoom
    }
}
