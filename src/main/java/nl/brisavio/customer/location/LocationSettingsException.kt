package nl.brisavio.customer.location

import android.app.PendingIntent

/**
 * The location settings don't allow a fix; [resolution] opens the dialog that changes them.
 */
class LocationSettingsException(val resolution: PendingIntent?) : Exception()
