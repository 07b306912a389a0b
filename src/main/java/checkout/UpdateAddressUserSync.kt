package checkout

import app.ui.form.FormStepUiState
import analytics.AnalyticsTracker
import com.gartetra.asw.consumer2.network.network.ResponseApi
import events.AddressUpdatedEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import message.ErrorMapper
import message.StoreMarker
import nl.brisavio.customer.app.core.KVApp

/**
 * Sends the current form step's data to the user profile. On failure the API error is shown on the
 * form; on success the user and cart are reloaded and the checkout page is shown with a
 * confirmation flag for a few seconds.
 */
internal class UpdateAddressUserSync(private val checkout: CheckoutViewModel) {
    suspend operator fun invoke(form: FormStepUiState): ResponseApi<*, *>? {
        // With no current step nothing is sent and null is returned, so callers must handle a null
        // result as well as a failed response.
        val step = form.getCurrentStep() ?: return null
        val payload = step.mapDataToDto(form.getMergedData())
        val response = checkout.userController().updateUser(payload)

        // On failure only the first API error reaches the form, and loading is cleared.
        if (!response.isSuccessful) {
            checkout.uiState().update { state ->
                state.copy(
                    isLoading = false,
                    actionMessage = ErrorMapper.fromErrors(
                        store = StoreMarker.FORM,
                        errors = response.error?.errors?.firstOrNull()
                    )
                )
            }
            return response
        }

        // Refresh the user + cart caches, then confirm success to the shopper.
        KVApp.apis.userController.getUser()
        checkout.navigator().refresh()
        AnalyticsTracker.track(AddressUpdatedEvent());
        checkout.refreshCart()
        // The confirmation flag stays true for 3000 ms. The caller is suspended for that whole
        // time before it gets the response.
        checkout.uiState().update { it.copy(isLoading = false, currentPage = PageType.CHECKOUT_PAGE, showProfileUpdateCheckoutSelected = true) }
        // If the coroutine is cancelled during this wait, the next line does not run and the flag
        // stays true.
        delay(3000)
        checkout.uiState().update { it.copy(showProfileUpdateCheckoutSelected = false) }
        return response
    }
}
