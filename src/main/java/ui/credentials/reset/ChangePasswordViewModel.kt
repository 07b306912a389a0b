package ui.credentials.reset

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.network.model.error.ApiError
import com.gartetra.asw.consumer2.network.network.ResponseApi
import app.analytics.event.AnalyticsEvent
import app.product.feature.FormType
import form.FormCustomProperties
import app.ui.form.FormStepUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.ApiPayload
import java.net.URLDecoder

/**
 * View model supporting the change password screen
 * @property application Application
 * @property token String?
 * @property formUseCase FormUseCase
 * @property _uiState MutableStateFlow<ChangePasswordUiState>
 * @property uiState StateFlow<ChangePasswordUiState>
 */
class ChangePasswordViewModel(
    private val application: Application,
) : AndroidViewModel(
    application,
) {
    /**
     * Data class to hold the UI state of the change password screen
     */
    data class ChangePasswordUiState(
        val form: Form? = null,
        val title: String? = null,
        val isLoading: Boolean = false,
        val error: ApiError? = null,
        val isTokenExpired: Boolean? = null,
        val passwordChanged: Boolean? = null,
        val customProperties: HashMap<String, FormCustomProperties>? = null,
    )

    private val _uiState = MutableStateFlow(value = ChangePasswordUiState())

    /**
     * UI state, holding the form fields to be used
     */
    val uiState: StateFlow<ChangePasswordUiState> = _uiState.asStateFlow()

    /**
     * Token to be used for the password change
     */
    private var token: String? = null

    /**
     * Sets the token to be used for the password change
     * @param token String in the form "key=value"
     */
    fun setToken(token: String) {
        // This must be set before the form is submitted, or the POST is skipped.
        this.token = token
    }

    /**
     * Internal class to hold the form use case
     */
    inner class FormUseCase : app.ui.form.FormUseCase() {
        /**
         * Function to make a request to the API; on failure the error is put into the UI state
         * @param url String
         * @param method String
         * @param dto Map<String, Any>
         * @return ResponseApi<out ResponseBody, out Response<out ResponseBody>>
         */
        override suspend fun request(
            url: String,
            method: String,
            dto: Map<String, Any?>,
        ): ResponseApi<out ApiError, out ApiPayload<out ApiError>> {
            val response: ResponseApi<out ApiError, out ApiPayload<out ApiError>>?
            when (method) {
                "POST" -> {
                    // With no token set, no POST is sent and the request falls through to an empty
                    // ResponseApi below.
                    response =
                        token?.let {
                            // The token must contain "=": the key comes before the first "=" and
                            // the value after it is URL-decoded, so "code=a%2Bb" adds "code" to
                            // "a+b". This pair replaces any dto entry with the same key.
                            val parsedToken =
                                HashMap<String, Any?>().plus(map = dto).toMutableMap().plus(
                                    pair =
                                        Pair(
                                            first = it.split("=", limit = 2)[0],
                                            second = URLDecoder.decode(it.split("=", limit = 2)[1], "UTF-8"),
                                        ),
                                )
                            ConsumerApp.get().apiServices.genericController.genericPost(url = url, dto = parsedToken)
                        }
                }

                "GET" -> {
                    response = ConsumerApp.get().apiServices.genericController.genericGet(url = url)
                }

                "PATCH" -> {
                    response = ConsumerApp.get().apiServices.genericController.genericPatch(url = url, dto = dto)
                }

                else -> return ResponseApi()
            }
            val api = response ?: ResponseApi()
            // The state changes only on failure, so an earlier error stays after a later success.
            if (!api.isSuccessful) {
                _uiState.update {
                    it.copy(
                        error = api.error,
                        isTokenExpired = api.response?.code() == 400,
                    )
                }
            }
            return api
        }
    }

    val formUseCase: app.ui.form.FormUseCase = FormUseCase()

    /**
     * Function to populate the form fields with the correct custom properties
     * @param stepUseCase FormStepUseCase
     */
    private fun populateFields(stepUseCase: FormStepUseCase) {
        _uiState.update {
            it.copy(title = application.getString(R.string.reset_password_title))
        }
        val customProperties = HashMap<String, FormCustomProperties>()
        val fields = stepUseCase.state.value.currentStep?.fields ?: emptyList()
        fields.forEach {
            customProperties[it.name] =
                FormCustomProperties(isPassword = (it.name == "password"))
        }
        _uiState.update {
            it.copy(customProperties = customProperties)
        }
    }

    /**
     * Function to load the form fields
     * @param formType FormType
     */
    private fun loadForm(formType: FormType) {
        viewModelScope.launch(Dispatchers.IO) {
            formUseCase.load(
                formID = formType,
                onCustomizeSteps =
                    mapOf(
                        0 to {
                            // This hook is registered under key 0 and fills in the title and
                            // per-field properties.
                            stepUseCase: FormStepUseCase -> populateFields(stepUseCase = stepUseCase)
                        },
                    ),
            )
            // This collects for the life of viewModelScope and stops only when the view model is
            // cleared.
            formUseCase.state.collect {
                // Once collection starts, passwordChanged becomes true or false and is no longer
                // null.
                val isPasswordChanged = it.isSuccessful
                if (isPasswordChanged && _uiState.value.passwordChanged != true) {
                    // This is tracked only on the first emission where the reset succeeded.
                    AnalyticsTracker.track(event = AnalyticsEvent.PasswordReset())
                }
                _uiState.update { state ->
                    state.copy(
                        isLoading = it.isLoading,
                        passwordChanged = isPasswordChanged,
                    )
                }
            }
        }
    }

    /**
     * This must stay below formUseCase, because properties and init blocks run in source order and
     * loadForm uses formUseCase.
     */
    init {
        loadForm(formType = FormType.RESET_PASSWORD_FORM)
    }
}
