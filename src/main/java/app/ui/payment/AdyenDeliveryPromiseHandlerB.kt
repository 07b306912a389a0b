/*
 * Sends the selected delivery option's promise for a pickup store to the cart controller, then
 * asks the cart repository to update on success, or sets an error and turns isLoading off on
 * failure. Only the missing-promise branch resets the Adyen manager and clears checkout errors;
 * the request branches leave both untouched.
 */
package app.ui.payment

import app.store.DeliveryOption
import com.google.gson.JsonObject
import errors.CheckoutError
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.CoreDefaults

internal class AdyenDeliveryPromiseHandlerB(
    private val viewModel: PaymentViewModel,
) {
    suspend fun invoke(
        storeMasterData: StoreMasterData?,
        options: List<DeliveryOption>?,
    ) {
        // A missing store or option list returns without touching any state, so isLoading keeps
        // its current value.
        if (storeMasterData == null || options == null) return

        // Name and code are joined by a space and upper-cased, e.g. "Central" and "12" become
        // "CENTRAL 12".
        val storeStandard = "${storeMasterData.name} ${storeMasterData.code}".uppercase()
        // The first option with isSelected wins; with none selected, the promise is null.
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
            // A promise without a timeslot yields JSON null for both time properties.
            addProperty("deliveryPromiseStart", promise.promisedTimeslot?.fromTime)
            addProperty("deliveryPromiseEnd", promise.promisedTimeslot?.toTime)
        }

        val api = viewModel.cartController.setDeliveryPromiseForPickup(
            storeStandard,
            CoreDefaults.getBaseUrl(),
            promiseJson,
        )

        if (api.isSuccessful) {
            viewModel.cartRepository.updateCart()
        } else {
            viewModel.uiStateFlow.update {
                it.copy(
                    isLoading = false,
                    error = CheckoutError.from(Throwable("can't set delivery promise")),
                )
            }
        }
    }
}
