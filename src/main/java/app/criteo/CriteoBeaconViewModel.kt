/*
 * Fires each placement's view beacon as a GET on the IO dispatcher, remembering the urls it has
 * sent for the ViewModel's lifetime.
 */
package app.criteo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.criteo.model.CriteoPlacementDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.HttpClientFactory
import okhttp3.Request

/**
 * Reports an ad placement as viewed: its view beacon is called once per screen.
 */
class CriteoBeaconViewModel(application: Application) : AndroidViewModel(application) {

    private val sentBeacons = mutableSetOf<String>()
    private val client by lazy { HttpClientFactory().buildClient() }

    fun onViewBeacon(placement: CriteoPlacementDetail?, onViewBeacon: String?) {
        // A null placement or url stops here; add returns false for a url already sent, so repeats
        // are dropped, even if the first call failed.
        if (placement == null || onViewBeacon == null || !sentBeacons.add(onViewBeacon)) return
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { client.newCall(Request.Builder().url(onViewBeacon).build()).execute().close() }
        }
    }
}
