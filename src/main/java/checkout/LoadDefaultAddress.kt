package checkout

import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.ext.getCredentials
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.KVApp

/**
 * Handles a user update: without a complete default address the Complete Profile page is shown,
 * otherwise the checkout page with the default address and the signed-in user name.
 */
internal class LoadDefaultAddress(private val checkout: CheckoutViewModel) {
    suspend operator fun invoke(userData: User?) {
        val defaultAddress = userData?.defaultAddress
        // All five fields must be present. Only the country isocode is rejected when it is
        // whitespace-only. A null user or address counts as incomplete.
        val hasKnownLocation =
            !defaultAddress?.postalCode.isNullOrEmpty() &&
                !defaultAddress?.town.isNullOrEmpty() &&
                !defaultAddress?.line1.isNullOrEmpty() &&
                !defaultAddress?.line2.isNullOrEmpty() &&
                !defaultAddress?.country?.isocode.isNullOrBlank()

        if (!hasKnownLocation) {
            checkout.completeProfile()
            checkout.uiState().update { it.copy(destination = PageType.COMPLETE_PROFILE) }
        } else {
            val currentEmail =
                KVApp.oauth.getCredentials()?.username
            checkout.markProfileChecked()
            checkout.uiState().update {
                it.copy(
                    destination = PageType.CHECKOUT_PAGE,
                    currentAddress = userData?.defaultAddress?.formattedAddress,
                    userEmail = currentEmail,
                )
            }
        }
    }
}
