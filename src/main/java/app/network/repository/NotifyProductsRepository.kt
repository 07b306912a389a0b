/*
 * Keeps the signed-in user's product interests in a state flow and refreshes them from the server.
 * An observer started at construction refreshes on each non-null user and clears the list on
 * sign-out, and setProductInterest refreshes after a successful save. Refreshes run on a
 * background scope and share a counter of requests in flight, so isLoading stays true until the
 * last overlapping refresh ends.
 */
package app.network.repository

import android.content.Context
import androidx.lifecycle.asFlow
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.controller.ProductInterestsController
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp

class NotifyProductsRepository(
    private val context: Context,
    private val app: ConsumerApp,
    private val apiManager: ApiManager,
) {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val productInterestsController: ProductInterestsController
        get() = apiManager.productInterestsController

    private val _state = MutableStateFlow(NotifyProductsState())
    val state: StateFlow<NotifyProductsState> = _state.asStateFlow()

    private var refreshJob: Job? = null

    // Refreshes in flight; loading stays on until the last one finishes.
    private val pendingRequests = AtomicInteger(0)

    init {
        scope.launch {
            app.user.asFlow().collectLatest {
                if (it != null) {
                    startRefreshing()
                } else {
                    resetState()
                }
            }
        }
    }

    private fun refreshProductInterest() {
        if (!context.isLoggedUser()) return

        refreshJob = scope.launch {
            _state.update { it.copy(isLoading = true) }
            pendingRequests.incrementAndGet()
            try {
                val response = productInterestsController.getAllProductInterests()
                // Example: two overlapping refreshes raise the counter to 2. The first to finish
                // drops it to 1 and keeps loading on, and the second drops it to 0 and turns
                // loading off.
                val isLoading = pendingRequests.decrementAndGet() != 0
                _state.value = NotifyProductsState(
                    interests = response.body ?: emptyList(),
                    isLoading = isLoading
                )
            } catch (e: Exception) {
                val remaining = pendingRequests.decrementAndGet()
                // A failed refresh keeps the previous interests, turning null into an empty list
                // so that waiters are released. Cancellation is rethrown so the coroutine still
                // ends as cancelled.
                if (remaining == 0) _state.update { it.copy(isLoading = false, interests = it.interests ?: emptyList()) }
                if (e is CancellationException) throw e
            }
        }
    }

    fun resetState() {
        // Signed out: no interests (an empty list, not the null of "not loaded yet", on which
        // every product state waits).
        _state.value = NotifyProductsState(interests = emptyList())
    }

    suspend fun setProductInterest(productCode: String): Boolean {
        if (!context.isLoggedUser()) return false

        _state.update { it.copy(isLoading = true) }
        val response = productInterestsController.setProductInterests(productCode = productCode)
        return if (response.isSuccessful) {
            // The save has already succeeded on the server, and the refresh reloads the list and
            // clears the loading flag set above.
            refreshProductInterest()
            true
        } else {
            _state.update { it.copy(isLoading = false) }
            false
        }
    }

    fun startRefreshing() {
        if (!context.isLoggedUser()) return
        // Skips a new refresh while one is running. setProductInterest calls
        // refreshProductInterest directly and so bypasses this check.
        if (refreshJob?.isActive == true) return
        refreshProductInterest()
    }

    /**
     * Returns false while interests are still null, that is, before the first load completes.
     */
    suspend fun isSubscribed(productCode: String): Boolean =
        _state.value.interests?.contains(productCode) == true
}
