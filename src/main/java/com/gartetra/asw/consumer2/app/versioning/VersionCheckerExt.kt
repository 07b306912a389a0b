package com.gartetra.asw.consumer2.app.versioning

import android.content.Context
import androidx.fragment.app.Fragment
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * Obtener el [VersionChecker] almacenado en el App.
 */
fun Context.getVersionChecker(): VersionChecker? {
    // Ignores the receiving Context; any Context gets the same checker from ConsumerApp.get().
    return ConsumerApp.get().versionChecker
}

/**
 * Proceso de validación de la versión del app.
 */
fun Context.checkAppVersion(
    events: VersionChecker.Events? = null, refresh: Boolean = false
) {
    // events and refresh are passed through unchanged to the application.
    ConsumerApp.get().checkVersion(events, refresh)
}

/**
 * Getter para el versionchecker
 */
fun Fragment.getVersionChecker() = ConsumerApp.get().versionChecker

/**
 * Proceso de validación de la versión del app desde un [Fragment].
 */
fun Fragment.checkAppVersion(
    events: VersionChecker.Events? = null, refresh: Boolean = false
) {
    ConsumerApp.get().checkVersion(events, refresh)
}
