/*
 * Builds one StoreItem for the personal-offers section from an OfferComponent and a user-offers
 * API response. execute rejects a missing component or a failed response, then takes the first
 * response offer whose categoryId the component also lists. When an offer was just activated, the
 * caller's current list is patched with its fresh version; otherwise that offer's categories are
 * used as they are.
 */
package app.offers

import app.ui.lantavik.OfferResult
import app.ui.lantavik.OfferResultError
import app.ui.lantavik.OfferResultSuccess
import app.ui.result.StoreItem
import app.ui.utils.filterValidCategories
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi
import components.OfferComponent
import com.gartetra.asw.consumer2.network.model.ApiPayload

class PersonalOffersUseCase : UseCase<OfferResult<out StoreItem>, PersonalOffersUseCase.Params>() {
    override suspend fun execute(params: Params): OfferResult<StoreItem> {
        val personalOffersComponent = params.personalOffersComponent ?: return OfferResultError(Exception("No personal offers component found"))
        val response = params.userOffersResponse
        // A null response has no exception to pass on, so a bare Exception is wrapped.
        if (response == null || !response.isSuccessful) {
            return OfferResultError(response?.exception ?: Exception())
        }

        val availableCategories: List<String> = personalOffersComponent.offers?.mapNotNull { it?.categoryId } ?: emptyList()

        // The response's order decides: the first offer whose category the component knows wins,
        // even when several match.
        val offer = response.body?.offers?.firstOrNull { it.categoryId in availableCategories }
        val category = personalOffersComponent.offers?.firstOrNull { it.categoryId == offer?.categoryId }

        // Swap the activated offer in the current list for its updated version from the response
        val categories = if (params.activatedOfferNumber != null) {
            params.currentPersonalOffers.orEmpty().toMutableList().run {
                val index = indexOfFirst { it.number == params.activatedOfferNumber }
                // Example: current [A, B, C] with B activated becomes [A, B', C] when the response
                // carries B', or [A, C] when it does not.
                if (index != -1) {
                    removeAt(index)
                    val newOffer = offer?.categories?.firstOrNull { it.number == params.activatedOfferNumber }
                    if (newOffer != null) {
                        add(index, newOffer)
                    }
                    toList()
                } else {
                    // When the activated number is not in the current list, the response offer's
                    // categories replace the list.
                    offer?.categories
                }
            }
        } else {
            offer?.categories
        }

        return OfferResultSuccess(
            StoreItem(
                id = personalOffersComponent.id,
                categoryId = category?.categoryId.orEmpty(),
                title = category?.title.orEmpty(),
                text = category?.text.orEmpty(),
                offers = categories?.filterValidCategories().orEmpty(),
            ),
        )
    }

    data class Params(
        val activatedOfferNumber: String? = null,
        val personalOffersComponent: OfferComponent? = null,
        val currentPersonalOffers: List<UserOffer.Category>? = null,
        val userOffersResponse: ResponseApi<UserOffer, ApiPayload<UserOffer>>? = null,
    )
}
