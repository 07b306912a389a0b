package com.gartetra.asw.consumer2.app.versioning

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.internal.LinkedTreeMap
import com.gartetra.asw.consumer2.R
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * Proceso para verificar la versión del sistema.
 */
class VersionChecker(val app: ConsumerApp) {
    var checkVersionWhenLoaded = false

    companion object {
        const val ACTION_CONTINUE_BROADCAST = "ACTION_CONTINUE_BROADCAST"

        /**
         * Abrir el market de Play
         */
        private fun openMarket(context: Context, storeUrl: String) {
            val appPackageName = context.packageName
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // Falls back to the store web URL when no app handles the market scheme.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(storeUrl)
                    )
                )
            }
        }

        /**
         * Ofrecer la opción al usuario de validar si continuar o no de forma utilizable.
         * Se aprovecha el componente de activity para mostrar el AlertDialog.
         * @param onDismiss - Acción al cerrar el diálogo.
         */
        fun showAlert(
            context: Context, hardMode: Boolean, storeUrl: String, onDismiss: () -> Unit
        ) {
            // Alert Dialog
            val builder = AlertDialog.Builder(context, R.style.VersionCheckerAlertStyle).apply {
                setMessage(if (hardMode) R.string.UpdateAppMandatoryMessage else R.string.UpdateAppOptionalMessage)
                setTitle(if (hardMode) R.string.UpdateAppMandatoryTitle else R.string.UpdateAppOptionalTitle)
                setPositiveButton(R.string.UpdateAppPositiveButton) { _, _ ->
                    openMarket(context, storeUrl)
                    // onDismiss runs after the store is opened, so the caller's exit logic still
                    // applies.
                    onDismiss.invoke()
                }
                setOnCancelListener { onDismiss.invoke() }
                // Every key is consumed. Back dismisses the dialog and calls onDismiss, even in
                // hard mode.
                setOnKeyListener { dialogInterface: DialogInterface, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss()
                        onDismiss.invoke()
                    }
                    true
                }
                // In hard mode the dialog can't be cancelled by touch and has no negative button.
                setCancelable(!hardMode)

                if (!hardMode) {
                    setNegativeButton(R.string.UpdateAppNegativeButton) { _, _ ->
                        onDismiss.invoke()
                    }
                }
            }

            builder.show()
        }
    }


    open class Events {
        open fun onCheckStarted() {}
        open fun onContinue() {}
        open fun onAlertShown(mandatory: Boolean) {}
        open fun onComplete() {}
    }

    /**
     * Clase anónima para interceptar cuando el usuario quiera continuar al ser interceptado por el
     * diálogo.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Runs when VersionCheckerActivity sends ACTION_CONTINUE_BROADCAST after a
            // non-blocking alert is closed.
            checkEvents?.onContinue()
            visibleAlert = false
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction(ACTION_CONTINUE_BROADCAST)
        // Registered on the application, the receiver stays active until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(app).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Bandera para saber si hay una alerta activa.
     */
    var visibleAlert: Boolean = false

    /**
     * Eventos del check.
     */
    var checkEvents: Events? = null

    
    /**
     * Proceso inicial del chequeo.
     */
    fun checkVersion(storeUrl: String?, versions: ArrayList<LinkedTreeMap<String, Any>>?) {
        callCheckVersion(storeUrl, versions)
    }

    /**
     * Verificador de la versión. Asumiendo que pueda no existir versiones o vengan vacías, debe
     * continuar con el flujo.
     */
    private fun callCheckVersion(storeUrl: String?, versions: ArrayList<LinkedTreeMap<String,Any>>?) {
        checkEvents?.onCheckStarted()

        val appVersion: Int = app.buildVersion
        // Tries the entries from last to first, on a reversed copy, so the caller's list keeps
        // its order for the next check.
        versions?.reversed()?.let {
            for (item in it) {
                // Se extrae el detalle de la versión del app a verificar
                val hardMode = item["HardMode"] as? Boolean
                val operator = item["Operator"] as? String
                // Gson parses untyped JSON numbers as Double, so the version is truncated to Int;
                // for example 12.0 becomes 12.
                val compareVersion = (item["AppVersion"] as? Double)?.toInt()

                // Saltar la versión si le faltan datos
                if (hardMode == null || operator == null || compareVersion == null || storeUrl == null)
                    // Entries with a missing or mistyped field are skipped. A null storeUrl skips
                    // every entry, so the check ends in onComplete.
                    continue

                // Procesar la alerta.
                when (operator) {
                    ">" -> if (appVersion <= compareVersion) continue
                    "<" -> if (appVersion >= compareVersion) continue
                    "==" -> if (appVersion != compareVersion) continue
                    ">=" -> if (appVersion < compareVersion) continue
                    "<=" -> if (appVersion > compareVersion) continue
                    else -> continue
                }

                // Marcar la alerta como visible.
                visibleAlert = true

                checkEvents?.onAlertShown(hardMode)

                // Mostrarla
                val appContext = app.applicationContext

                val checkIntent = Intent(app.applicationContext, VersionCheckerActivity::class.java)
                // The activity is started from the application context, which has no task, so
                // Android requires NEW_TASK.
                checkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                checkIntent.putExtra("HardMode", hardMode)
                checkIntent.putExtra("AppStoreURL", storeUrl)

                appContext.startActivity(checkIntent)

                // Only the first matching entry shows an alert, and onComplete is not called then.
                // Continuation arrives later through the broadcast receiver.
                return
            }
        }
        // Finalizado, en este punto ya no existen versiones verificables.
        checkEvents?.onComplete()
    }

    fun onDestroy() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(broadcastReceiver)
    }

    fun closedWithAffinity() {
        // Resets all checker state so a later check starts clean.
        checkVersionWhenLoaded = false
        checkEvents = null
        visibleAlert = false
    }
}
