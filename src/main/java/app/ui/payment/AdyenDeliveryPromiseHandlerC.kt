/*
 * Pushes the chosen delivery option's promise for a pickup store to the cart controller. A success
 * asks the cart repository to update, while a failure stores a checkout error and ends loading.
 * Resetting the Adyen manager and clearing checkout errors happen only when no promise is
 * selected.
 */
package app.ui.payment

import app.store.DeliveryOption
import com.google.gson.JsonObject
import errors.CheckoutError
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.CoreDefaults

internal class AdyenDeliveryPromiseHandlerC(
    private val viewModel: PaymentViewModel,
) {
    suspend fun invoke(
        storeMasterData: StoreMasterData?,
        options: List<DeliveryOption>?,
    ) {
        // With no store or no option list, the call returns silently and leaves UI state,
        // including isLoading, as it is.
        if (storeMasterData == null || options == null) return

        // For example, store name "Central" with code "12" produces "CENTRAL 12".
        val storeStandard = "${storeMasterData.name} ${storeMasterData.code}".uppercase()
        // Of several selected options, only the first is used; none selected leads to the
        // no-promise error.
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
            // The time properties become JSON null when the promise has no timeslot.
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
