/*
 * Drives the registration screen: the form is loaded into a shared FormUseCase, address fields can
 * be completed from a server lookup, and signUp registers the user from the merged form data and
 * then logs in with the same credentials. Screen state lives in one MutableStateFlow, exposed
 * read-only as uiState, and each change replaces it with a copy that has its loading, submitted,
 * error or reset-confirmation flags changed. Network calls run on the IO dispatcher in
 * viewModelScope, and registration analytics are sent only after the follow-up login succeeds.
 */
package app.ui.registration

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.address.Country
import com.gartetra.asw.consumer2.network.network.controller.AddressController
import com.gartetra.asw.consumer2.network.network.controller.UserController
import com.gartetra.asw.consumer2.utils.Credentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import analytics.AnalyticsTracker
import ei.AccountDetailsHost
import location.LabeledLocation
import location.LocationItem
import app.analytics.PageViewEvent
import com.gartetra.asw.consumer2.app.ConsumerApp
import app.product.feature.FormType
import revenue.PurchaseRevenueTracker
import app.base.BaseViewModel
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import nl.brisavio.customer.app.ui.main.LoginUseCase

/**
 * The LoginUseCase is injected so signUp can log in right after a successful registration.
 */
class RegistrationViewModel(app: Application, private val loginUseCase: LoginUseCase) : BaseViewModel(app) {
    private val mutableState = MutableStateFlow(MutableUiState())
    val uiState: StateFlow<MutableUiState> = mutableState

    /**
     * Public so the screen can read its form state; signUp reads the merged data and field values
     * from it.
     */
    val registrationUseCase = FormUseCase()
    private val userController: UserController by lazy { ConsumerApp.get().apiServices.userController }

    fun loadForm(isCheckout: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Skips loading while the form use case already holds an error string.
            if (registrationUseCase.state.value.errorString != null) return@launch
            val type = if (isCheckout) FormType.MOBILE_CHECKOUT_REGISTRATION else FormType.MOBILE_REGISTRATION
            registrationUseCase.load(type)
        }
    }

    // Fills in town and street from the first address suggested for postal code, house number and country.
    fun suggestAddress(step: FormStepUseCase) {
        val addressController: AddressController = ConsumerApp.get().apiServices.addressController
        // The step state is read once before launching, so later edits to the step are not seen by
        // this lookup.
        val state = step.state.value
        val fields = state.currentStepFields
        viewModelScope.launch(Dispatchers.IO) {
            // Any of postal code, house number or country missing or not a String ends the lookup
            // without a request.
            val postcode = state.updatedData?.get("postalCode") as? String ?: return@launch
            val houseNumber = state.updatedData?.get("line2") as? String ?: return@launch
            val countryCode = state.updatedData?.get("country") as? String ?: return@launch

            val requestAddress = Address(
                country = Country(countryCode),
                postalCode = postcode,
                line2 = houseNumber
            )
            val response = addressController.getAddressSuggestion(requestAddress, "anonymous")
            if (response.isSuccessful) {
                // Only the first suggestion is used; town and line1 are set separately, so a
                // suggestion with just a town fills only the town field.
                response.body?.suggestedAddresses?.firstOrNull()?.let { a ->
                    a.town?.let { step.setFieldValue(fields.find { f -> f.name == "town" }, it) }
                    a.line1?.let { step.setFieldValue(fields.find { f -> f.name == "line1" }, it) }
                }
            }
        }
    }

    fun signUp(fromCheckout: Boolean) {
        // Set before launching so the screen shows loading at once and clears any earlier
        // submitted flag.
        mutableState.update { it.copy(isLoading = true, isSubmitted = false) }
        viewModelScope.launch(Dispatchers.IO) {
            val formData = registrationUseCase.mergedFormData
            // A missing email or password clears loading and stops, leaving isSubmitted false and
            // errorString unchanged.
            val email = registrationUseCase.getFieldValue("uid") as? String
                ?: run { mutableState.update { it.copy(isLoading = false) }; return@launch }
            val password = registrationUseCase.getFieldValue("password") as? String
                ?: run { mutableState.update { it.copy(isLoading = false) }; return@launch }

            val prefsMap = formData["preferencesInformation"] as? Map<*, *>
            val wantsNewsletter = prefsMap?.get("newsletter") == true
            val wantsMemberNewsletter = prefsMap?.get("receiveOffers") == "FLEXIBLE"
            val loyaltyMap = formData["loyaltyInformation"] as? Map<*, *>
            // True for any value other than NO_LOYALTY, including a missing loyalty map, so
            // DIGITAL_LOYALTY makes both this and the digital flag true.
            val wantsPhysicalLoyaltyCard = loyaltyMap?.get("loyaltyOptions") != "NO_LOYALTY"
            val wantsDigitalLoyaltyCard = loyaltyMap?.get("loyaltyOptions") == "DIGITAL_LOYALTY"

            val response = userController.registerUser(formData, Credentials(email, password))
            if (response.isSuccessful) {
                // Login reuses the email and password just registered; the success callback marks
                // the form submitted and sends analytics, the failure callback only clears
                // loading.
                loginUseCase.login(
                    email,
                    password,
                    {
                        mutableState.update { it.copy(isLoading = false, isSubmitted = true, errorString = null) }
                        trackRegistration(
                            wantsNewsletter,
                            wantsMemberNewsletter,
                            wantsPhysicalLoyaltyCard,
                            wantsDigitalLoyaltyCard,
                            fromCheckout,
                            response.body?.loyaltyInformation?.cardNumber ?: ""
                        )
                    },
                    { mutableState.update { it.copy(isLoading = false, isSubmitted = false) } }
                )
            } else {
                // A formatted error body becomes errorString; without one the error is cleared.
                val error = response.formattedErrorBody
                if (error != null && !response.isSuccessful) {
                    mutableState.update { it.copy(isLoading = false, isSubmitted = false, errorString = error) }
                } else {
                    mutableState.update { it.copy(isLoading = false, isSubmitted = false, errorString = null) }
                }
            }
        }
    }

    fun triggerPasswordResetConfirmation() {
        // Runs on Main; the banner shows for 5000 ms, and a second call 3 s after the first is
        // hidden by the first call's timer 2 s later.
        viewModelScope.launch(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(isResetConfirmationVisible = true)
            delay(5000)
            mutableState.value = mutableState.value.copy(isResetConfirmationVisible = false)
        }
    }

    private fun trackRegistration(
        wantsNewsletter: Boolean,
        wantsMemberNewsletter: Boolean,
        wantsPhysicalLoyaltyCard: Boolean,
        wantsDigitalLoyaltyCard: Boolean,
        fromCheckout: Boolean,
        loyaltyCardNumber: String
    ) {
        // Analytics run in their own coroutine, so the submitted state is set without waiting for
        // them.
        viewModelScope.launch(Dispatchers.IO) {
            AnalyticsTracker.track(PageViewEvent(if (fromCheckout) "checkout" else "form_page"))
            // Sent on every successful registration, with the physical-card flag as the second
            // argument.
            PurchaseRevenueTracker.trackLoyaltyCard(loyaltyCardNumber, wantsPhysicalLoyaltyCard)
            if (wantsDigitalLoyaltyCard) {
                PurchaseRevenueTracker.trackDigitalLoyalty(loyaltyCardNumber)
                AnalyticsTracker.track(AccountDetailsHost())
            }
            if (wantsNewsletter) AnalyticsTracker.track(LabeledLocation("regular", "registration"))
            if (wantsMemberNewsletter) AnalyticsTracker.track(LabeledLocation("examplestore_members", "registration"))
            if (wantsPhysicalLoyaltyCard) AnalyticsTracker.track(LocationItem("registration"))
        }
    }
}
