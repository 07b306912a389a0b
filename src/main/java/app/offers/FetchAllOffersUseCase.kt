/*
 * Builds the per-category offers list from the user's offers in the repository and the components
 * fetched from the API. It reads the offer container's space-separated category ids and fetches
 * those components. It orders them by that list with the current component moved to the front. For
 * each personal-offers component it creates an Offer from the user offer entry with the same
 * categoryId. When an activated offer number is given and found, that category's list comes
 * instead from the caller's current offers, with the activated entry swapped for the user's fresh
 * version. Only a missing container or a missing category list returns an error; other gaps just
 * yield fewer offers.
 */
package app.offers

import app.network.repository.OffersRepository
import app.ui.lantavik.Offer
import app.ui.lantavik.OfferResult
import app.ui.lantavik.OfferResultError
import app.ui.lantavik.OfferResultSuccess
import app.ui.utils.filterValidCategories
import app.ui.utils.toIndexMap
import com.gartetra.asw.consumer2.network.model.page.Component
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.aswgandalf.model.GandalfOfferContainerComponent
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent
import com.gartetra.asw.consumer2.app.ConsumerApp

class FetchAllOffersUseCase(offersRepository: OffersRepository) :
    UseCase<OfferResult<List<Offer>>, FetchAllOffersUseCase.Params>() {

    private val offersRepository = offersRepository

    data class Params(
        val currentComponentId: String,
        val activatedOfferNumber: String?,
        val currentOffers: List<Offer>?,
    )

    override suspend fun execute(params: Params): OfferResult<List<Offer>> {

        /**
         * Cached user offers are used when present; otherwise a refresh is forced, and a null
         * result simply means no user offers match later.
         */
        val userOffersResponse = offersRepository.userOffers ?: offersRepository.forceUpdateUserOffers()

        val offerContainerResponse =
            ConsumerApp.get().apiServices.componentController
                .getComponent("offerContainer", fieldsRequested = FieldsRequested.FULL)

        /**
         * A failed response and a body of another component type both end in the error result.
         */
        val offerContainerComponent = (if (offerContainerResponse.isSuccessful) {
            offerContainerResponse.body
        } else null) as? GandalfOfferContainerComponent
            ?: return OfferResultError(java.lang.Exception("No offerContainer component found"))

        /**
         * Splitting on a single space means consecutive spaces produce empty ids.
         */
        val offerCategories = offerContainerComponent.offerCategories?.split(" ")
            ?: return OfferResultError(java.lang.Exception("No offer categories for this component"))

        val offers = mutableListOf<Offer>()

        val componentsResponse =
            ConsumerApp.get().apiServices.componentController.getComponents(offerCategories)
        /**
         * A failed response gives an empty list, which leads to a successful but empty result
         * rather than an error.
         */
        val components = (if (componentsResponse.isSuccessful) {
            componentsResponse.body
        } else null)?.component ?: emptyList()

        val firstItem = components.find { it?.uid == params.currentComponentId }
        val order = offerCategories.toIndexMap()
        /**
         * Components are sorted by the value order gives for their uid, and a null uid is looked
         * up as the empty string.
         */
        val sortedComponents = components.sortedBy { order[it?.uid ?: ""] }.toMutableList<Component?>()
        /**
         * Removing and reinserting at index 0 moves the current component to the front. If none
         * matched, firstItem is null, and the inserted null is skipped by the type check below.
         */
        sortedComponents.remove(firstItem)
        sortedComponents.add(0, firstItem)

        /**
         * Offers keep the order of sortedComponents, and only personal-offers components can add
         * one.
         */
        sortedComponents.forEach componentLoop@{ component ->

            if (component is GandalfPersonalOffersComponent) {
                val userOffers =
                    userOffersResponse?.body?.offers?.find { it.categoryId == component.categoryId }
                val userCategories = userOffers?.categories
                val userOffersCategoryId = userOffers?.categoryId
                if (!params.activatedOfferNumber.isNullOrEmpty()) {
                    userCategories?.forEach { userCategory ->
                        if (userCategory.number == params.activatedOfferNumber) {
                            // The base list is the caller's current offers for the same category,
                            // or empty if the caller has none.
                            var categoriesWithNewOffer =
                                (params.currentOffers ?: emptyList()).find { it.categoryId == userOffersCategoryId }?.categories
                                    ?: emptyList()

                            // Replace the activated offer in place, keeping the current order
                            val mutableCopy = categoriesWithNewOffer.toMutableList()
                            val indexOfElement =
                                mutableCopy.indexOfFirst { it.number == params.activatedOfferNumber }
                            // return@forEach only ends this lambda call. If no other user category
                            // carries the number, processing falls through to the user's own
                            // offers below.
                            if (indexOfElement < 0) return@forEach
                            mutableCopy.removeAt(indexOfElement)
                            val categoryOfferToAdd =
                                userCategories.find { it.number == params.activatedOfferNumber }
                            categoryOfferToAdd?.let {
                                // Reinserting at the same index keeps the order, so current [A, B,
                                // C] with B activated becomes [A, fresh B, C].
                                mutableCopy.add(indexOfElement, it)
                            }
                            categoriesWithNewOffer = mutableCopy
                            // The offer is added only if some entries remain after
                            // filterValidCategories.
                            if (categoriesWithNewOffer.filterValidCategories().isNotEmpty()) {
                                offers.add(
                                    Offer(
                                        categoryId = component.categoryId ?: "",
                                        title = component.title ?: "",
                                        description = component.text ?: "",
                                        categories = categoriesWithNewOffer.filterValidCategories()
                                    )
                                )
                            }
                            // Leaving the component here skips the fallback, so each component
                            // adds at most one offer.
                            return@componentLoop
                        }

                    }
                }
                // No activated offer matched: use the user's own offers for this category
                val userOfferCategory =
                    userOffers?.categories?.filterValidCategories()
                // The fallback uses the user's own categories, after filtering, and adds nothing
                // if that list is null or empty.
                if (!userOfferCategory.isNullOrEmpty()) {
                    offers.add(
                        Offer(
                            categoryId = component.categoryId ?: "",
                            title = component.title ?: "",
                            description = component.text ?: "",
                            categories = userOfferCategory
                        )
                    )
                }

            }
        }
        return OfferResultSuccess(offers.toList())
    }
}
