/*
 * Loads the account page's components from GandalfRepository and publishes them, together with a
 * loading flag, through a read-only StateFlow. load picks a cached or refreshing policy.
 * fetchGandalfAccount then runs the fetch on the IO dispatcher, fills every OfferComponent with
 * the user's personal offers and emits the result. When a fetch gives no components, the previous
 * list is kept, so observers keep the last good data. The offer methods delegate directly to
 * OffersRepository.
 */
package app.network.repository

import app.di.AppConfigKey
import components.OfferComponent
import logging.AppLogger
import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfResponse
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import gandalf.CachePolicy
import gandalf.GandalfRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import org.koin.java.KoinJavaComponent.inject

class GandalfAccountRepository(private val offersRepository: OffersRepository) {

    private val coroutineScope = MainScope()

    data class State(
        val isLoading: Boolean = false,
        val components: List<GandalfComponent>? = null,
    )

    /**
     * Starts with isLoading false and components null. Only this class writes to it; observers see
     * it through state.
     */
    private val stateFlow = MutableStateFlow(State())
    val state = stateFlow.asStateFlow()

    private val gandalfRepository: GandalfRepository by inject(GandalfRepository::class.java)

    /**
     * The URL is read from configuration on first use and then kept for the life of this
     * repository, so later configuration changes are not picked up.
     */
    private val accountUrl by lazy {
        loadAccountUrl()
    }

    private fun loadAccountUrl(): String? {
        return ConsumerApp.get().getLangConfigurationValue<String>(AppConfigKey.GandalfAccountUrl.name)
    }

    fun clearOffers() {
        offersRepository.userOffers = null
    }

    suspend fun fetchUserOffers(): ResponseApi<UserOffer, ApiPayload<UserOffer>> {
        return offersRepository.forceUpdateUserOffers()
    }

    /**
     * A forceUpdate of true selects the REFRESH policy and false selects CACHED. If no account URL
     * is configured, nothing is launched and the state is left as it is.
     */
    fun load(forceUpdate: Boolean) {
        val accountUrl = accountUrl
        if (accountUrl != null) {
            val cacheEntry = cacheEntries[if (forceUpdate) CachePolicy.Mode.REFRESH else CachePolicy.Mode.CACHED]
            cacheEntry?.let {
                fetchGandalfAccount(accountUrl, it)
            }
        }
    }

    private fun fetchGandalfAccount(accountUrl: String, cacheEntry: CachePolicy) {
        // Every call launches its own coroutine. Overlapping loads run independently, and each one
        // sets isLoading back to false when it finishes.
        coroutineScope.launch(Dispatchers.IO) {
            stateFlow.update {
                it.copy(isLoading = true)
            }
            val response = gandalfRepository.fetch(accountUrl, cacheEntry)
            val components: List<GandalfComponent>? = when (response.responseStatus) {
                // FAILED_REMOTE_WITH_CACHE still carries a body, which comes from the cache, so it
                // is read the same way as a normal response.
                ResponseStatus.CACHED, ResponseStatus.REMOTE_RESPONSE, ResponseStatus.FAILED_REMOTE_WITH_CACHE -> {
                    (response.response.body as GandalfResponse?)?.components
                }
                // Null here does not clear the screen: the update below falls back to the previous
                // components.
                ResponseStatus.FAILED_REMOTE_NO_CACHE -> {
                    null
                }
            }

            // Offer components are filled in with the user's personal offers
            components?.forEach { component ->
                if (component is OfferComponent) {
                    // Offers are fetched one component at a time, so the final emit waits until
                    // all offer components have been filled.
                    val offers = offersRepository.fetchPersonalOffersComponent(component)
                    component.updateOffers(offers)
                }
                AppLogger.log("fetchedComponent: ${component.name}")
            }

            stateFlow.update {
                it.copy(isLoading = false, components = components ?: it.components)
            }
        }
    }

    /**
     * Although it is declared after the methods, this map is initialized during construction,
     * before any load call can read it. The same two CachePolicy instances are reused for every
     * fetch.
     */
    private val cacheEntries = mapOf(
        CachePolicy.Mode.CACHED to CachePolicy(CachePolicy.Mode.CACHED),
        CachePolicy.Mode.REFRESH to CachePolicy(CachePolicy.Mode.REFRESH),
    )
}
