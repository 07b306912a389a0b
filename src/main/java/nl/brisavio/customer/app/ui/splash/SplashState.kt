package nl.brisavio.customer.app.ui.splash

import android.app.Activity
import androidx.lifecycle.ViewModel
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import queue.QueueResult

/**
 * The splash screen's state: how far the app's start got ([splashStatus]) and whether the customer
 * first waits in the queue ([queueStatus]).
 */
class SplashState(
    private val connectivityMonitor: NetworkConnectivityMonitor,
) : ViewModel() {

    enum class Status { Loading, Success, Offline, AuthFail, ServerError }

    enum class QueueState { SHOW_QUEUE, LOYALTY, SKIP_QUEUE }

    /** What to do about the queue; null until it is checked. LOYALTY shows [loyaltyInfo]'s card first. */
    data class QueueUiState(
        val action: QueueState? = null,
        val queueResult: QueueResult = QueueResult("", ""),
        val loyaltyInfo: User? = null,
    )

    private val status = MutableStateFlow<Status?>(null)
    private val queue = MutableStateFlow(QueueUiState())

    fun splashStatus(): StateFlow<Status?> = status.asStateFlow()

    fun queueStatus(): StateFlow<QueueUiState> = queue.asStateFlow()

    /** Starts: offline at once when the device has no network, else loading, then the queue check. */
    fun start(activity: Activity) {
        if (connectivityMonitor.connectivityState.value.connectionState == "DISCONNECTED") {
            status.value = Status.Offline
            return
        }
        status.value = Status.Loading
        checkQueue(activity)
    }

    /**
     * The queue is shown only when it is enabled in the configuration and has a customer and an
     * alias id; a customer with a loyalty card sees the card while waiting.
     */
    fun checkQueue(activity: Activity) {
        val app = ConsumerApp.get()
        val enabled = app.getConfigurationValue<Any>(AppConfigKey.QueueItEnabled.name) == true
        val customerId = app.getConfigurationString(AppConfigKey.QueueItCustomerId.name).orEmpty()
        val aliasId = app.getConfigurationString(AppConfigKey.QueueItAliasId.name).orEmpty()
        if (!enabled || customerId.isEmpty() || aliasId.isEmpty()) {
            queue.value = QueueUiState(action = QueueState.SKIP_QUEUE)
            return
        }
        val result = QueueResult(customerId, aliasId, app.getConfigurationString(AppConfigKey.QueueItLayoutName.name))
        val user = app.user.value
        queue.value = if (user?.loyalty == true) {
            QueueUiState(QueueState.LOYALTY, result, user)
        } else {
            QueueUiState(QueueState.SHOW_QUEUE, result)
        }
    }

    /** The app's start state as the splash shows it. */
    fun onStateChanged(state: ConsumerApp.State) {
        status.value = when (state) {
            ConsumerApp.State.LOADING -> Status.Loading
            ConsumerApp.State.READY -> Status.Success
            ConsumerApp.State.OFFLINE -> Status.Offline
            ConsumerApp.State.AUTH_FAIL -> Status.AuthFail
            ConsumerApp.State.SERVER_ERROR -> Status.ServerError
        }
    }

    /** Forgets the last run, so that a recreated splash starts over. */
    fun retry() {
        status.value = null
        queue.value = QueueUiState()
    }
}
