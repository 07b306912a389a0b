/*
 * Loads a form definition by id, splits it into one FormStepUseCase per step, and submits the
 * steps' combined data. load fetches the form JSON, parses it with Gson and hands it to
 * initFormUseCase, which builds and seeds the step use cases, stores the form and clears
 * isLoading. submit reads mergedFormData, sends it to basePath plus the form's submit path on a
 * background scope, and writes success or a mapped error back into state. A form must be loaded or
 * initialised before submit, because submit returns early when state holds no form.
 */
package app.ui.form

import com.gartetra.asw.consumer2.network.model.error.ApiError
import app.di.AppConfigKey
import app.product.feature.FormType
import com.google.gson.Gson
import com.gartetra.asw.consumer2.forms.ext.mergeMultipleMaps
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.network.network.ResponseApi
import app.error.mapError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.core.KVUtils
import com.gartetra.asw.consumer2.network.model.ApiPayload
import kotlin.coroutines.CoroutineContext

open class FormUseCase(
    private var formID: FormType? = null,
    private val isAuthenticated: Boolean = false,
) {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later submits, and
     * Dispatchers.Default runs requests off the main thread.
     */
    private val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default

    private val scope = CoroutineScope(coroutineContext)

    private val mutableState = MutableStateFlow(RegistrationState())
    val state: StateFlow<RegistrationState> = mutableState

    /**
     * Holds one use case per form step, in step order; initFormUseCase replaces the whole list.
     */
    val stepStates = MutableStateFlow<List<FormStepUseCase>>(emptyList())


    /**
     * Recomputed on every read from each step's current state. A step without currentStep adds an
     * empty map.
     */
    val mergedFormData: Map<String, Any> get() = mergeMultipleMaps(
        *stepStates.value
            .map { formStep ->
                val stepState = formStep.state.value
                stepState.currentStep?.mapDataToDto(stepState.mergedData) ?: emptyMap()
            }
            .toTypedArray()
    )


    /**
     * Returns the value from the first step whose updatedData has a non-null entry for key, or
     * null if no step has one. If steps 0 and 2 both hold "email", step 0 wins.
     */
    fun getFieldValue(key: String): Any? {
        return stepStates.value
            .firstOrNull { it.state.value.updatedData?.get(key) != null }
            ?.state?.value?.updatedData?.get(key)
    }

    /**
     * The getter is renamed because its default JVM name would clash with the private
     * getBasePath() below.
     */
    @get:JvmName("lazyBasePath")
    private val basePath by lazy {
        // This runs once, on first use. The casts throw if a config value is not a String. For
        // example, "v2" and "shop" give "/v2/shop".
        val apiVersion = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.ApiVersion.name) as String
        val baseSiteId = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.BaseSiteId.name) as String
        "/$apiVersion/$baseSiteId"
    }

    /**
     * A formID with id "signup" and stepIndex 1 gives "signup_step_1". With no formID or a null id
     * it gives "mobileAppForm_step_1".
     */
    fun getStepKey(stepIndex: Int) = "${formID?.id ?: "mobileAppForm"}_step_$stepIndex"

    fun initFormUseCase(
        form: Form?,
        default: List<Map<String, Any>>,
        onCustomizeSteps: Map<Int, (FormStepUseCase) -> Unit>? = null
    ) {
        // A null form or null steps keeps the previous steps, but the form is still stored as
        // given and loading is cleared.
        stepStates.update { prevSteps ->
            form?.steps?.mapIndexed { index, step ->
                val stepUseCase =
                    FormStepUseCase(stepIndex = index, isAuthenticated = isAuthenticated)
                // Defaults are matched to steps by position. With two defaults and three steps,
                // step 2 starts from an empty map.
                stepUseCase.initUseCase(form, (default.getOrNull(index) ?: emptyMap()).toMutableMap())
                // The customiser runs after initUseCase, so it gets a step that is already seeded.
                onCustomizeSteps?.get(index)?.invoke(stepUseCase)
                stepUseCase
            } ?: prevSteps
        }
        mutableState.update { prevState ->
            prevState.copy(form = form, isLoading = false)
        }
    }

    suspend fun load(
        formID: FormType? = this.formID,
        defaultData: List<Map<String, Any>> = emptyList(),
        onCustomizeSteps: Map<Int, (FormStepUseCase) -> Unit>? = null
    ) {
        // The id is stored even when null, so a later load() with the default argument reuses it.
        this.formID = formID
        // With no formID, or a null id, load changes no state and makes no request.
        if (formID != null) {
            formID.id?.let { idForm ->
                mutableState.value = RegistrationState(isLoading = true)
                // A failed response or empty body gives a null form, which initFormUseCase treats
                // as described above.
                val form = ConsumerApp.get().apiServices.formController.getFormById(idForm).let { response ->
                    @Suppress("UNCHECKED_CAST")
                    if (response.isSuccessful) (response as ResponseApi<String, *>).body?.let {
                        Gson().fromJson(it, Form::class.java)
                    } else null
                }
                initFormUseCase(form, defaultData, onCustomizeSteps)
            }
        }
    }

    /**
     * Null data is ignored. An index past the end appends: with one entry and index 3, the data
     * lands at position 1.
     */
    fun updateStepData(updatedData: Map<String, Any>?, index: Int) {
        updatedData?.let { newStepData ->
            mutableState.update { prevState ->
                val updatedStepData = prevState.stepData.toMutableList()
                if (index < updatedStepData.size) {
                    updatedStepData[index] = newStepData
                } else {
                    updatedStepData.add(newStepData)
                }
                prevState.copy(stepData = updatedStepData)
            }
        }
    }

    fun submit() {
        // The error is cleared before the guards, so even a blocked submit removes a stale
        // message.
        mutableState.update { it.copy(errorString = null) }
        // This blocks a second submit while one is in flight and any submit after success.
        if (state.value.isSuccessful || state.value.isLoading) return
        val form = state.value.form ?: return
        mutableState.update { it.copy(isLoading = true) }
        // The data is taken before launch, so edits made during the request do not change what is
        // sent.
        val dto = mergedFormData
        scope.launch {
            request(
                url = getBasePath() + form.submit,
                method = form.submitMethod,
                dto = dto
            ).also { response ->
                mutableState.update { prevState ->
                    prevState.copy(
                        isSuccessful = response.isSuccessful,
                        isLoading = false,
                        errorString = response.exception?.let { mapError(it) },
                    )
                }
            }
        }
    }

    /**
     * Chooses the authenticated or plain controller. Any method other than "POST" or "GET" returns
     * an empty ResponseApi with no network call. Subclasses may override this.
     */
    protected open suspend fun request(
        url: String,
        method: String,
        dto: Map<String, Any?>
    ): ResponseApi<out ApiError, out ApiPayload<out ApiError>> = if (isAuthenticated) {
        // Both branches send the same headers, and GET sends no body.
        with(ConsumerApp.get().apiServices.genericAuthenticatedController) {
            when (method) {
                "POST" -> genericPost(
                    url = url,
                    headers = mapOf(
                        "User-Agent" to KVUtils.userAgent(),
                        "x-acf-sensor-data" to Y8.a_2.a(),
                    ),
                    dto = dto,
                )

                "GET" -> genericGet(
                    url = url,
                    headers = mapOf(
                        "User-Agent" to KVUtils.userAgent(),
                        "x-acf-sensor-data" to Y8.a_2.a(),
                    )
                )

                else -> ResponseApi()
            }
        }
    } else {
        with(ConsumerApp.get().apiServices.genericController) {
            when (method) {
                "POST" -> genericPost(
                    url = url,
                    headers = mapOf(
                        "User-Agent" to KVUtils.userAgent(),
                        "x-acf-sensor-data" to Y8.a_2.a(),
                    ),
                    dto = dto,
                )

                "GET" -> genericGet(
                    url = url,
                    headers = mapOf(
                        "User-Agent" to KVUtils.userAgent(),
                        "x-acf-sensor-data" to Y8.a_2.a(),
                    )
                )

                else -> ResponseApi()
            }
        }
    }

    private fun getBasePath(): String = basePath
}
