/*
 * Centres the map camera on the position in userLatLng at the zoom held in mapZoom, sending the
 * same move twice with a 300 ms pause between them.
 */
package app.stores.finder

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.delay

/**
 * Moves the camera to the user's location, then repeats the move after a short delay
 * with the zoom read again.
 */
suspend fun animateCameraToLocation(
    userLatLng: MutableState<LatLng?>,
    viewModel: StoreFinderViewModel,
    mapZoom: MutableFloatState,
) {
    userLatLng.value?.let { userLocation ->
        val x: Double = userLocation.latitude
        val y: Double = userLocation.longitude
        // A position of exactly 0.0, 0.0 counts as no location and nothing moves; one non-zero
        // coordinate is enough.
        if (x != 0.0 || y != 0.0) {
            val update = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    LatLng(x, y),
                    mapZoom.floatValue
                )
            )

            viewModel.animateCamera(
                cameraUpdate = update,
                durationMs = 700,
            )

            delay(300)

            // Built anew rather than reusing update because mapZoom is read again, so a zoom
            // changed during the pause is used by this second move.
            val repeatedUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(
                    LatLng(x, y),
                    mapZoom.floatValue
                )
            )

            viewModel.animateCamera(
                cameraUpdate = repeatedUpdate,
                durationMs = 700,
            )
        }
    }
}
