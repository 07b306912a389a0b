/*
 * Shows a maintenance screen whose variant is read from a configuration string. The string is
 * parsed once and kept across recompositions by remember. One action returns to the splash,
 * clearing the app-wide rate-limit flag first and finishing this activity. The other passes the
 * chosen value to UrlManager to start an external intent.
 */
package nl.brisavio.customer.app.ui.maintenance

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import base.BaseActivity
import compose.setAppContent
import maintenance.MaintenanceType
import maintenance.maintenanceScreen
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.koin.android.ext.android.inject

class MaintenanceActivity : BaseActivity() {
    /**
     * Resolved lazily through Koin, so it is first looked up when the calling-center action runs.
     */
    private val core: UrlManager by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val composeView = ComposeView(this)
        setContentView(composeView.setAppContent {
            // Unknown or missing configuration values fall back to the regular season screen
            val maintenanceType = remember {
                val maintenanceCode = KVApp.get().getConfigurationString("MaintenanceType")

                maintenanceCode?.let {
                    try {
                        // The match is exact and case-sensitive: "REGULAR_SEASON" parses, but
                        // "regular_season" makes enumValueOf throw, and the catch turns that into
                        // null and then the fallback.
                        enumValueOf<MaintenanceType>(maintenanceCode)
                    } catch (e: Exception) {
                        null
                    } ?: MaintenanceType.REGULAR_SEASON
                } ?: MaintenanceType.REGULAR_SEASON
            }

            // Calling finish() after startActivity removes this screen from the back stack, so
            // pressing back on the splash does not return here.
            maintenanceScreen(maintenanceType = maintenanceType,
                onGoToSplashClick = {
                    // The splash leaves for this screen while rateLimited holds, so the retry clears
                    // it; the next 503 sets it again.
                    KVApp.get().rateLimited.value = false
                    startActivity(Intent(this, SplashActivity::class.java))
                    finish()
                }, onCallingCenterClick = {
                    core.startExternalIntent(this, it)
                })
        })
    }
}
