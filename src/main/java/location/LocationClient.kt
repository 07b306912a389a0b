package location

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await
import nl.brisavio.customer.location.LocationProvider
import nl.brisavio.customer.location.LocationSettingsException

/**
 * The device's location through Play services: the last fix of [fusedClient], a check with
 * [settingsClient] that the location settings allow a new fix, and the fixes while they are
 * collected. The caller holds the location permission.
 */
@SuppressLint("MissingPermission")
class LocationClient(
    private val fusedClient: FusedLocationProviderClient,
    private val settingsClient: SettingsClient,
) : LocationProvider {

    private val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, INTERVAL_MS).build()

    override suspend fun lastKnownLocation(): Location? =
        runCatching { fusedClient.lastLocation.await() }.getOrNull()

    override suspend fun requestLocation() {
        try {
            settingsClient.checkLocationSettings(
                LocationSettingsRequest.Builder().addLocationRequest(request).build()
            ).await()
        } catch (e: ResolvableApiException) {
            throw LocationSettingsException(e.resolution)
        }
    }

    /** Location updates run while the flow is collected and stop when the collector is done. */
    override fun locations(): Flow<Location> = callbackFlow {
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result.locations.forEach { trySend(it) }
            }
        }
        fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
        awaitClose { fusedClient.removeLocationUpdates(callback) }
    }

    private companion object {
        const val INTERVAL_MS = 5_000L
    }
}
