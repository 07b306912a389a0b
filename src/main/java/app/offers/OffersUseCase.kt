/*
 * Keeps one observable OfferState that callers read through offers and change through the suspend
 * methods. getUserOffers loads user offers from the repository and runs the personal-offer use
 * case once per given component. It merges each success into the state, replacing the entry with
 * the same id and dropping redeemed categories. activateOffer marks an id as activated and
 * pending, waits, then reloads with that id. The last component list passed to getUserOffers is
 * kept so later reloads reuse it.
 */
package app.offers

import app.network.repository.OffersRepository
import components.OfferComponent
import app.ui.lantavik.Offer
import app.ui.lantavik.OfferResultError
import app.ui.lantavik.OfferResultSuccess
import app.ui.lantavik.OfferState
import app.ui.result.StoreItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OffersUseCase(
    private val offersRepository: OffersRepository,
    private val activateOfferUseCase: ActivateOfferUseCase,
    private val fetchOffersUseCase: PersonalOffersUseCase,
) {
    private val mutableOffers = MutableStateFlow(OfferState())
    val offers: StateFlow<OfferState> = mutableOffers.asStateFlow()
    /**
     * Overwritten by every getUserOffers call, reloads included; while null, reloads fetch user
     * offers but merge nothing.
     */
    private var initialPersonalOffers: List<OfferComponent>? = null

    suspend fun activateOffer(offerId: String) {
        when (activateOfferUseCase.execute(ActivateOfferUseCase.ActivateOfferRequest(offerId))) {
            true -> {
                mutableOffers.update {
                    it.copy(
                        activatedOfferIds = it.activatedOfferIds.orEmpty() + offerId,
                        pendingOfferIds = it.pendingOfferIds.orEmpty() + offerId
                    )
                }
                // After this one-second pause, the reload passes offerId, which makes
                // getUserOffers force a repository refresh.
                delay(1000)
                getUserOffers(initialPersonalOffers, offerId)
            }

            false -> {
                mutableOffers.update {
                    // On failure the activated and pending ids stay as they were.
                    it.copy(error = Exception("Failed to activate offer"))
                }
            }
        }
    }

    suspend fun clearCurrentSessionOffers() {
        // The reload finishes before pending ids are cleared.
        getUserOffers(initialPersonalOffers)
        mutableOffers.update {
            it.copy(
                pendingOfferIds = null
            )
        }
    }

    fun removeActivatedOffer(offerId: String) {
        mutableOffers.update {
            it.copy(
                activatedOfferIds = it.activatedOfferIds.orEmpty() - offerId,
            )
        }
    }

    suspend fun getUserOffers(personalOffers: List<OfferComponent>?, optimisticOfferId: String? = null) {
        initialPersonalOffers = personalOffers
        // Force refresh when an offer was just activated
        val userOffers = if (optimisticOfferId.isNullOrEmpty()) offersRepository.userOffers ?: offersRepository.forceUpdateUserOffers() else offersRepository.forceUpdateUserOffers()
        personalOffers?.forEach {
            val fetchOffers = fetchOffersUseCase.execute(
                PersonalOffersUseCase.Params(
                    optimisticOfferId,
                    it,
                    mutableOffers.value.offers?.find { offer ->
                        offer.id == it.id
                    }?.categories,
                    userOffers
                )
            )
            when (fetchOffers) {
                is OfferResultSuccess -> mutableOffers.update { state ->
                    val newOffers = state.offers.orEmpty().toMutableList().apply {
                        // The old entry with the same id is removed and the result is appended
                        // last, so state [A, B] with result B becomes [A, B'], and with result C
                        // becomes [A, B, C].
                        removeAll { offer -> offer matches fetchOffers }
                    }.map { offer ->
                        offer.copy(categories = offer.categories?.filterNot {
                            // Categories with redeemed null or false are kept; only an explicit
                            // true is dropped.
                            it.redeemed == true
                        })
                    } + fetchOffers.offer.copy(
                        categories = fetchOffers.offer.categories?.filterNot {
                            it.redeemed == true
                        } ?: emptyList()
                    )
                    state.copy(
                        offers = newOffers,
                    )
                }

                is OfferResultError -> mutableOffers.update { state ->
                    state.copy(
                        error = fetchOffers.error,
                    )
                }
            }
        }
    }

    private val OfferResultSuccess<StoreItem>.offer: Offer
        get() = Offer(data.id, data.categoryId, data.title, data.text, data.offers)

    /**
     * Compares by id only, through the Offer built from the result's data.
     */
    private infix fun Offer.matches(result: OfferResultSuccess<StoreItem>): Boolean = this.id == result.offer.id
}
