package checkout

import app.ui.form.FormStepUiState
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.network.ResponseApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import app.error.ErrorMapper

/**
 * Saves the current form step's data as the cart's delivery address or as the marketplace
 * delivery address, depending on [addressType].
 */
internal class SaveAddressRequest(
    private val addressType: AddressType,
    private val checkout: CheckoutViewModel,
) {
    suspend operator fun invoke(form: FormStepUiState): ResponseApi<*, *> {
        val payload = form.updatedData
        // A String country value c is replaced by the map {"isocode": c}. Values that are not
        // Strings are sent unchanged.
        payload["country"]?.let {
            if (it is String) {
                payload["country"] = mapOf("isocode" to it)
            }
        }
        // Any type other than DELIVERY_ADDRESS goes to the marketplace endpoint.
        val response = when (addressType) {
            AddressType.DELIVERY_ADDRESS -> checkout.cartController().createDeliveryAddress(payload)
            else -> checkout.cartController().setMarketplaceDeliveryAddress(payload)
        }

        if (!response.isSuccessful) {
            checkout.uiState().update { state ->
                state.copy(
                    error = ErrorMapper.map(response)
                )
            }
            return response
        }

        if (addressType == AddressType.DELIVERY_ADDRESS) {
            // If the body is not an Address, empty postal code and city are passed. The city is
            // taken from line2.
            val address = response.body as? Address
            checkout.updateDeliveryAddress(
                postalCode = address?.postalCode.orEmpty(),
                city = address?.line2.orEmpty()
            )

        }
        // The flag is true for 300 ms and then cleared. The navigator refresh runs only after the
        // reset, which reads the cart again.
        checkout.uiState().update { it.copy(addressUpdated = true) }
        delay(300)
        checkout.uiState().update { it.copy(addressUpdated = false) }
        checkout.refresh()
        return response
    }
}
