package app.offers

import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * Activates one personal offer for the signed-in user; true when the server accepted it.
 */
class ActivateOfferUseCase : UseCase<Boolean, ActivateOfferUseCase.ActivateOfferRequest>() {

    data class ActivateOfferRequest(val offerNumber: String)

    override suspend fun execute(params: ActivateOfferRequest): Boolean =
        ConsumerApp.get().apiServices.userController.activateOffer(params.offerNumber).isSuccessful
}
