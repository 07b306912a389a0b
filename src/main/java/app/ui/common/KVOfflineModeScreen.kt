/*
 * Picks between online and offline content from the connection state of an injected network
 * monitor. The state is collected only while the lifecycle is at least started, and a new state
 * triggers recomposition.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import nl.brisavio.customer.utils.ConnectionUiState
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.compose.koinInject

@Composable
fun KVOfflineModeScreen(
    onlineContent: @Composable () -> Unit,
    offlineContent: @Composable () -> Unit,
) {
    // In edit mode (previews) there is no connectivity monitor, so show the online content
    if (LocalView.current.isInEditMode) {
        onlineContent()
    } else {
        val connectivityMonitor = koinInject<NetworkConnectivityMonitor>()
        val connectionState: ConnectionUiState by connectivityMonitor.connectivityState.collectAsStateWithLifecycle()

        // The state is matched as plain strings, so any value other than these two renders neither
        // content.
        when (connectionState.connectionState) {
            "CONNECTED" -> onlineContent()
            "DISCONNECTED" -> offlineContent()
        }
    }
}
