/*
 * Drives a forgotten-password screen: on creation it loads the forgotten-password form through a
 * FormUseCase and mirrors the outcome into one immutable state that the UI observes through a
 * StateFlow. Step 0 of the form fills the title and description. A successful submission shows a
 * confirmation for five seconds and then asks for navigation back. A failure that carries an error
 * string is exposed as a submit error until resetError clears it. Every state change goes through
 * update on the main dispatcher, so coroutines running at the same time each apply their copy to
 * the latest state.
 */
package nl.brisavio.customer.app.ui.credentials.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import errors.CheckoutError
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.network.model.error.ApiError
import app.analytics.event.AnalyticsEvent
import app.product.feature.FormType
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ResetPasswordViewModel : ViewModel() {

    /**
     * showConfirmation is null until the first success, then true, then false; timestamp is
     * refreshed by resetError so clearing the error still gives a state unequal to the previous
     * one.
     */
    data class ResetPasswordUiState(
        val form: Form? = null,
        val title: String? = null,
        val description: String? = null,
        val isLoading: Boolean = false,
        val error: ApiError? = null,
        val showConfirmation: Boolean? = null,
        val submitErrors: CheckoutError? = null,
        val navigateBack: Boolean = false,
        val timestamp: Long = System.currentTimeMillis(),
    )

    private val _uiState = MutableStateFlow(ResetPasswordUiState())
    val uiStateFlow = _uiState.asStateFlow()
    val formManager = FormUseCase()

    init {
        loadForm()
    }

    /**
     * Replaces any earlier submit error, so only the newest failure is shown.
     */
    private fun toggleErrorVisibility(errors: CheckoutError?) {
        viewModelScope.launch(Dispatchers.Main) {
            _uiState.update { state ->
                state.copy(submitErrors = errors)
            }
        }
    }

    private fun loadForm() {
        viewModelScope.launch(Dispatchers.Main) {
            // Step 0 of the form provides the screen's title and description
            val formUseCases = mapOf(
                0 to { v: FormStepUseCase ->
                    _uiState.update { state ->
                        state.copy(
                            title = v.getStep()?.title,
                            description = v.getStep()?.description1
                        )
                    }
                }
            )
            formManager.load(FormType.FORGOTTEN_PASSWORD_FORM, onCustomizeSteps = formUseCases)
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Success and error both log the same analytics event; a state with neither a success
            // flag nor an error string changes nothing.
            formManager.state.collect {
                if (it.isSuccessful) {
                    AnalyticsTracker.track(AnalyticsEvent.ForgottenPassword())
                    toggleConfirmationVisibility()
                } else if (it.errorString != null) {
                    AnalyticsTracker.track(AnalyticsEvent.ForgottenPassword())
                    toggleErrorVisibility(errors = CheckoutError(it.errorString))
                }
            }
        }
    }

    private fun toggleConfirmationVisibility() {
        viewModelScope.launch(Dispatchers.Main) {
            _uiState.update { state ->
                state.copy(showConfirmation = true)
            }
            // 5 * 1000L gives 5000 ms; if the ViewModel is cleared during this wait,
            // viewModelScope is cancelled and navigateBack is never set.
            delay(5 * 1000L)
            _uiState.update { state ->
                state.copy(showConfirmation = false, navigateBack = true)
            }
        }
    }

    fun resetError() {
        viewModelScope.launch(Dispatchers.Main) {
            _uiState.update { state ->
                state.copy(submitErrors = null, timestamp = System.currentTimeMillis())
            }
        }
    }
}
