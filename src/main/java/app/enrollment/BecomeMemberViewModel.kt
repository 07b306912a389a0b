/*
 * Drives the loyalty membership enrollment screen through a single state flow that the UI observes
 * as `uiState`. On creation it loads the digital and physical card request forms. The toggle
 * methods then update the state synchronously, and each of them recomputes whether submit is
 * enabled. `requestCard`, `attachCard` and `attachPhysicalCard` run network work on background
 * coroutines. Each of them marks the request as ACTIVATING, builds a payload from the loaded forms
 * and the current state, and writes back either ACTIVATED or a fallback request state.
 * `attachPhysicalCard` and `attachCard` also write an error message when the call fails.
 */
package app.enrollment

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.product.feature.FormType
import com.google.gson.Gson
import com.gartetra.asw.consumer2.forms.ext.containsErrors
import com.gartetra.asw.consumer2.forms.ext.mergeMultipleMaps
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationItem
import com.gartetra.asw.consumer2.app.ConsumerApp

class BecomeMemberViewModel(app: Application) : BaseViewModel(app) {
    private val mutableState = MutableStateFlow(BecomeMemberState())
    val uiState = mutableState.asStateFlow()

    /**
     * Loading starts before the coroutine, so the screen is already in the loading state on first
     * collection.
     */
    init {
        mutableState.update {
            it.copy(isLoading = true)
        }
        // The two forms are fetched one after the other. A failed response or an empty body leaves
        // that form null, and isLoading is cleared either way.
        viewModelScope.launch(Dispatchers.IO) {
            val digitalRequestResponse =
                ConsumerApp.get().apiServices.formController.getFormById(formId = FormType.DIGITAL_REQUESTCARD_FORM.formId)
                    .takeIf { it.isSuccessful }

            val digitalRequestBody = digitalRequestResponse?.body
            val digitalRequestForm = digitalRequestBody?.let {
                Gson().fromJson(it, Form::class.java)
            }

            val physicalRequestResponse =
                ConsumerApp.get().apiServices.formController.getFormById(formId = FormType.REQUESTCARD_FORM.formId)
                    .takeIf { it.isSuccessful }

            val physicalRequestBody = physicalRequestResponse?.body
            val physicalRequestForm = physicalRequestBody?.let {
                Gson().fromJson(it, Form::class.java)
            }

            mutableState.update {
                it.copy(
                    digitalForm = digitalRequestForm,
                    requestCardForm = physicalRequestForm,
                    isLoading = false
                )
            }
        }
    }

    /**
     * Every toggle goes through here, so `isSubmitEnabled` is always derived from the state after
     * the change, and any stale error is dropped.
     */
    private fun updateState(updater: (BecomeMemberState) -> BecomeMemberState) {
        mutableState.update {
            val updatedState = updater(it)
            updatedState.copy(
                isSubmitEnabled = updatedState.allViolated(),
                errorMsg = null
            )
        }
    }

    fun toggleLoyaltyOption() {
        updateState {
            it.copy(isOffersChecked = !it.isOffersChecked)
        }
    }

    fun toggleAgreement() {
        updateState {
            it.copy(isTermsChecked = !it.isTermsChecked)
        }
    }

    /**
     * Links a physical card. Users whose loyalty flag is false go through the full request-card
     * form; everyone else, including a null user, takes the direct update path.
     */
    fun attachPhysicalCard(cardNumber: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // The previous request state is kept so that a missing form or a failed call can roll
            // back to it instead of staying in ACTIVATING.
            val pl = mutableState.value.request
            val user = ConsumerApp.get().user.value
            mutableState.update {
                it.copy(
                    request = RequestState.ACTIVATING,
                    errorMsg = null
                )
            }

            val activationResponse = if (user?.loyalty == false) {
                // Without a loaded request-card form, the request state is restored and nothing is
                // sent.
                val form = mutableState.value.requestCardForm ?: run { mutableState.update { it.copy(request = pl) }; return@launch }
                // Each step's DTO is merged into one map, so a key repeated by a later step
                // overwrites the earlier value.
                val payload = form.steps.orEmpty().fold(mutableMapOf<String, Any>()) { acc, step ->
                    acc.apply { putAll(step.mapDataToDto(mutableState.value.toRequestCardDto(step), emptyList())) }
                }.apply {
                    put("cardNumber", cardNumber)
                    // The steps must supply a `loyaltyInformation` map, otherwise this cast
                    // throws. Its copy receives the card number alongside the top-level one.
                    put("loyaltyInformation", (this["loyaltyInformation"] as Map<*, *>).toMutableMap().apply {
                        put("cardNumber", cardNumber)
                    })
                }

                ConsumerApp.get().apiServices.userController.attachLoyaltyCard(
                    payload,
                    userId = "current"
                )
            } else {
                val payload = mutableMapOf<String, Any>(
                    "cardNumber" to cardNumber,
                    "loyaltyInformation" to LoyaltyInformation(cardNumber = cardNumber),
                    "loyaltyOptions" to "PHYSICAL_LOYALTY"
                )
                // Here the card is sent as a `LoyaltyInformation` object with the PHYSICAL_LOYALTY
                // option, with no form involved.
                ConsumerApp.get().apiServices.loyaltyController.updatePhysicalLoyalty(
                    userId = "current",
                    fields = payload
                )
            }

            if (activationResponse.isSuccessful) {
                AnalyticsTracker.track(LocationItem("form_page"))
                // The user passed to analytics is the one read before the request, not a refreshed
                // copy.
                AnalyticsTracker.setUser(user)
            }

            mutableState.update {
                it.copy(
                    request = if (activationResponse.isSuccessful) {
                        RequestState.ACTIVATED
                    } else pl,
                    errorMsg = activationResponse.takeIf { response -> !response.isSuccessful }?.formattedErrorBody
                )
            }
        }
    }

    /**
     * Same form-based payload as the physical path, but it always calls `attachLoyaltyCard`, and
     * it records the entered number in `cardNumberInput` whatever the outcome.
     */
    fun attachCard(cardNumber: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val pl = mutableState.value.request
            mutableState.update {
                it.copy(
                    request = RequestState.ACTIVATING,
                    errorMsg = null
                )
            }

            val form = mutableState.value.requestCardForm ?: run { mutableState.update { it.copy(request = pl) }; return@launch }
            val payload = form.steps.orEmpty().fold(mutableMapOf<String, Any>()) { acc, step ->
                acc.apply { putAll(step.mapDataToDto(mutableState.value.toRequestCardDto(step), emptyList())) }
            }.apply {
                put("cardNumber", cardNumber)
                put("loyaltyInformation", (this["loyaltyInformation"] as Map<*, *>).toMutableMap().apply {
                    put("cardNumber", cardNumber)
                })
            }

            val activationResponse = ConsumerApp.get().apiServices.userController.attachLoyaltyCard(
                payload,
                userId = "current"
            )

            mutableState.update {
                it.copy(
                    request = if (activationResponse.isSuccessful) {
                        RequestState.ACTIVATED
                    } else pl,
                    errorMsg = activationResponse.takeIf { response -> !response.isSuccessful }?.formattedErrorBody,
                    cardNumberInput = cardNumber
                )
            }
        }
    }

    fun setRequestState(requestState: RequestState) {
        mutableState.update {
            it.copy(
                request = requestState
            )
        }
    }

    fun clearErrors() {
        mutableState.update { it.copy(errorMsg = null) }
    }

    /**
     * Enrolls as a digital member from the current form step. If the digital form or the step is
     * missing, it returns without changing the state.
     */
    fun requestCard() {
        viewModelScope.launch(Dispatchers.Default) {
            val state = mutableState.value
            val currentForm = state.digitalForm ?: return@launch
            val currentStep = state.formStep ?: return@launch
            val payload = state.buildPayload()

            // This flag holds the result of `containsErrors`; when it is true, the state moves to
            // OPT_IN and the enrollment call is skipped.
            val isValid = currentForm.validateStep(currentStep, payload).containsErrors()
            if (isValid) {
                mutableState.update {
                    it.copy(
                        request = RequestState.OPT_IN
                    )
                }
                // The user fetch result is not used here.
                ConsumerApp.get().apiServices.userController.getUser()
                return@launch
            }

            mutableState.update {
                it.copy(
                    request = RequestState.ACTIVATING,
                    errorMsg = null
                )
            }

            val dtoPayload = currentStep.mapDataToDto(payload, emptyList()).toMutableMap()

            // Reads the live state rather than the snapshot, so an offers toggle made after the
            // call started still applies. When offers are unchecked, `receiveOffers` is removed
            // both inside `loyaltyEnrollment` and at the top level, together with the preferences.
            if (!uiState.value.isOffersChecked) {
                (dtoPayload["loyaltyEnrollment"] as? MutableMap<String, Any?>)?.remove("receiveOffers")
                dtoPayload.remove("receiveOffers")
                dtoPayload.remove("preferencesInformation")
            }
            // Server-side validation runs only when the step has a non-blank submit value. With a
            // blank or null submit, `validate` is null, the check below is false, and enrollment
            // proceeds.
            val validate = currentStep.submit?.takeIf { it.isNotBlank() }?.let {
                ConsumerApp.get().apiServices.formController.validateStep(
                    dtoPayload,
                    it
                )
            }

            if (validate?.isSuccessful == false) {
                mutableState.update {
                    it.copy(
                        request = RequestState.OPT_IN
                    )
                }
                ConsumerApp.get().apiServices.userController.getUser()
                return@launch
            }

            val apiResponse = ConsumerApp.get().apiServices.loyaltyController.enrollAsDigitalLoyalty(
                payload = dtoPayload.mergeMultipleMaps(),
                userId = "current"
            )

            // Unlike the attach paths, a failure here falls back to OPT_IN rather than to the
            // previous state, and no error message is set.
            mutableState.update {
                it.copy(
                    request = if (apiResponse.isSuccessful) RequestState.ACTIVATED else RequestState.OPT_IN
                )
            }

            ConsumerApp.get().apiServices.userController.getUser()
        }
    }

    /**
     * Clears only the error; the request state is left as it is.
     */
    fun resetRequest() {
        mutableState.update {
            it.copy(
                errorMsg = null
            )
        }
    }
}
