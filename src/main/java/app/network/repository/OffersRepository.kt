/*
 * Keeps a cached user-offers response in step with the signed-in user, and turns an offer
 * component into a list of personal-offers components. Construction starts a background collector
 * on the app's user LiveData that reloads or clears the cache whenever the user value changes,
 * while forceUpdateUserOffers refetches on demand and writes to the same field.
 */
package app.network.repository

import components.OfferComponent
import com.gartetra.asw.consumer2.network.model.ApiPayload
import androidx.lifecycle.asFlow
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp

class OffersRepository(
    private val componentsRepository: ComponentsRepository,
) {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Returns the fresh response as well as storing it, so a caller can use the result without
     * reading the field.
     */
    suspend fun forceUpdateUserOffers() = ConsumerApp.get().apiServices.userController.getUserOffers().apply {
        userOffers = this
    }

    var userOffers: ResponseApi<UserOffer, ApiPayload<UserOffer>>? = null

    init {
        // Offers are only loaded for loyalty members; otherwise they are cleared
        scope.launch {
            ConsumerApp.get()
                .user
                .asFlow()
                .distinctUntilChanged()
                .collectLatest { userOffers = if(it?.loyalty == true) ConsumerApp.get().apiServices.userController.getUserOffers() else null }
        }
    }

    suspend fun fetchPersonalOffersComponent(offerComponent : OfferComponent) : List<GandalfPersonalOffersComponent> {
        // A null id or a component of another type both give an empty list; a match gives a
        // one-element list.
        val content = componentsRepository.fetchComponent(componentId = offerComponent.id ?: return emptyList()) as? GandalfPersonalOffersComponent
        return content?.let{ listOf(it) } ?: emptyList()
    }
}
