/*
 * Sends the selected delivery option's promise for a pickup store to the cart controller and
 * brings the payment UI state in line with the outcome. Each of the four outcomes (missing input,
 * no promise, request success, request failure) resets the Adyen manager, clears checkout errors
 * and sets isLoading to false. Only the success path also asks the cart repository to update. A
 * missing store, option list or selected promise ends the call before any request is made.
 */
package app.ui.payment

import app.store.DeliveryOption
import com.google.gson.JsonObject
import errors.CheckoutError
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.CoreDefaults

internal class AdyenDeliveryPromiseHandler(
    private val viewModel: PaymentViewModel,
) {
    suspend fun invoke(
        storeMasterData: StoreMasterData?,
        options: List<DeliveryOption>?,
    ) {
        if (storeMasterData == null || options == null) {
            viewModel.adyenManager.reset()
            viewModel.clearCheckoutErrors()
            viewModel.uiStateFlow.update { it.copy(isLoading = false) }
            return
        }

        // The store identifier is the name and code joined by a space and upper-cased, e.g. name
        // "Central" with code "12" gives "CENTRAL 12".
        val storeStandard = "${storeMasterData.name} ${storeMasterData.code}".uppercase()
        // Only the first option flagged isSelected counts; if none is flagged, the promise is null
        // and the error branch runs.
        val selectedOption = options.firstOrNull { it.isSelected }
        val promise = selectedOption?.deliveryPromise

        if (promise == null) {
            viewModel.adyenManager.reset()
            viewModel.clearCheckoutErrors()
            viewModel.uiStateFlow.update { it.copy(isLoading = false, error = CheckoutError.from(Throwable("can't set delivery promise"))) }
            return
        }

        val promiseJson = JsonObject().apply {
            addProperty("code", storeMasterData.code)
            addProperty("uid", promise.id)
            addProperty("fallback", true)
            // If the promise has no timeslot, both time properties are added as JSON null.
            addProperty("deliveryPromiseStart", promise.promisedTimeslot?.fromTime)
            addProperty("deliveryPromiseEnd", promise.promisedTimeslot?.toTime)
        }

        val api = viewModel.cartController.setDeliveryPromiseForPickup(
            storeStandard,
            CoreDefaults.getBaseUrl(),
            promiseJson,
        )

        if (api.isSuccessful) {
            viewModel.adyenManager.reset()
            viewModel.clearCheckoutErrors()
            viewModel.uiStateFlow.update { it.copy(isLoading = false) }
            viewModel.cartRepository.updateCart()
        } else {
            viewModel.adyenManager.reset()
            viewModel.clearCheckoutErrors()
            viewModel.uiStateFlow.update { it.copy(isLoading = false, error = CheckoutError.from(Throwable("can't set delivery promise"))) }
        }
    }
}
