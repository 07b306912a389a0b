/*
 * When a store is selected, drops the marker position and, in a new coroutine, moves the camera to
 * that store's point at slightly higher zoom; selectedStore itself is left as is.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.clearSelectedStore(
    selectedStore: MutableState<StoreStock?>,
    markerLatLng: MutableState<LatLng?>,
    viewModel: StoreFinderViewModel,
) {
    if (selectedStore.value != null) {

        // Cleared at once, before the launched coroutine runs.
        markerLatLng.value = null

        launch {
            // Read inside the coroutine, so a store cleared first gives 0.0, 0.0 and the move is
            // skipped.
            val x: Double =
                selectedStore.value?.geoPoint?.latitude ?: 0.0
            val y: Double =
                selectedStore.value?.geoPoint?.longitude ?: 0.0

            if (x != 0.0 || y != 0.0) {

                // Zoom is relative to the camera's current one: 14.0 becomes 14.1.
                val update = CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(
                        LatLng(x, y),
                        viewModel.currentCameraPosition().zoom + 0.1f
                    )
                )
                viewModel.animateCamera(
                    cameraUpdate = update,
                    durationMs = 200,
                )
            }
        }
    }
}
