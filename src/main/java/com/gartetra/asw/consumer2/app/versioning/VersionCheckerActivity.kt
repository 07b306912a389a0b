package com.gartetra.asw.consumer2.app.versioning

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Actividad asociada a mostrar el Alert del control de versiones.
 *
 * @see VersionChecker
 */
class VersionCheckerActivity : Activity() {
    /**
     * Si es bloqueante o no
     */
    private val isBlocking: Boolean
        get() = intent.getBooleanExtra("HardMode", false)

    /**
     * Enviar un broadcast de tipo 'Continue' que permitirá indicarle a la aplicación que
     * puede continuar.
     */
    private fun sendContinueEvent() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(VersionChecker.ACTION_CONTINUE_BROADCAST))
    }

    /**
     * A blocking alert clears the checker state. A non-blocking one signals continuation before
     * finishing.
     */
    override fun onBackPressed() {
        if (isBlocking) {
            getVersionChecker()?.closedWithAffinity()
            ActivityCompat.finishAffinity(this)
        } else {
            sendContinueEvent()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an AppStoreURL extra, no dialog is shown.
        intent.getStringExtra("AppStoreURL")?.let {
            // Every dialog exit goes through onBackPressed, so buttons and back follow the same
            // rules.
            VersionChecker.showAlert(this, isBlocking, it) { onBackPressed() }
        }
    }
}
