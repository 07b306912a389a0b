package nl.brisavio.customer.location

import android.location.Location
import kotlinx.coroutines.flow.Flow

/**
 * The device's location as the nearest-store lookup reads it: the last known fix, a request for a
 * new one, and the fixes as they arrive.
 */
interface LocationProvider {
    suspend fun lastKnownLocation(): Location?

    /** Throws [LocationSettingsException] when the location settings must be changed first. */
    suspend fun requestLocation()

    fun locations(): Flow<Location>
}
