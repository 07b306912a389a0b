/*
 * Requests an internet-capable network over Wi-Fi or cellular when constructed and turns the
 * callback events into ConnectionUiState values in a StateFlow. onAvailable sets CONNECTED and
 * onLost sets DISCONNECTED, each with a fresh timestamp. onUnavailable and capability changes only
 * log. Until the first callback, collectors see the default UNKNOWN state.
 */
package nl.brisavio.customer.utils

import logging.AppLogger
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NetworkConnectivityMonitor(private val context: Context) {
    private val stateFlow: MutableStateFlow<ConnectionUiState> = MutableStateFlow(ConnectionUiState())

    val connectivityState: StateFlow<ConnectionUiState> = stateFlow.asStateFlow()

    private val callback = ConnectivityCallback()

    init {
        // Adding two transport types means a network on either one satisfies the request.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        (context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager)
            .requestNetwork(networkRequest, callback)
    }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            AppLogger.log("onAvailable")

            // The new timestamp makes each update a distinct value, so StateFlow emits again even
            // when the label has not changed.
            stateFlow.update { state ->
                state.copy(
                    connectionState = "CONNECTED",
                    timestamp = System.currentTimeMillis(),
                )
            }

            super.onAvailable(network)
        }

        override fun onLost(network: Network) {
            AppLogger.log("onLost")

            stateFlow.update { state ->
                state.copy(
                    connectionState = "DISCONNECTED",
                    timestamp = System.currentTimeMillis(),
                )
            }

            super.onLost(network)
        }

        /**
         * The state is left as it was; only a log line is written.
         */
        override fun onUnavailable() {
            AppLogger.log("onUnavailable")

            super.onUnavailable()
        }

        /**
         * The bandwidth value is an estimate in kbps and, like the other capability values, is
         * only logged.
         */
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            val downloadSpeed = networkCapabilities.linkDownstreamBandwidthKbps
            val internet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val unMetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)

            AppLogger.log("onCapabilitiesChanged internet: $internet, unMetered: $unMetered downloadSpeed: $downloadSpeed")

            super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }
}
