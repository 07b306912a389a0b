package app.criteo

import android.app.Application
import com.gartetra.criteo.ASWCriteo
import network.HttpClientFactory

/**
 * Sends the ad service's beacons (see ui.criteo.CriteoBeacon) with the app's HTTP client.
 */
class CriteoBeaconRepository(
    private val application: Application,
    private val criteo: ASWCriteo,
    private val httpClientFactory: HttpClientFactory,
)
