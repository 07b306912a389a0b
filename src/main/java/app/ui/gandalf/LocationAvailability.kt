package app.ui.gandalf

import android.app.PendingIntent

/**
 * State representing the availability of the location service, and a pending intent that can be used (as a resolution)
 * if the service is unavailable.
 */
data class LocationAvailability(
    val isLocationAvailable: Boolean = false,
    val resolution: PendingIntent? = null
)
