package app.ui.form

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.di.AppConfigKey
import app.ext.toHashMapNullToEmpty
import app.product.feature.FormType
import content.ResponseContent
import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.google.gson.Gson
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.Step
import com.gartetra.asw.consumer2.forms.models.constraint.FieldType
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.utils.toFormErrors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * Stateful manager for a single step inside a multi-step form screen.
 *
 * Owns a [state] flow that exposes the current [Form], the active [Step],
 * the resolved visible fields of the step (after `whenDefined` filtering and
 * default application), the field-keyed [FormStepUiState.updatedData] map,
 * and the form errors of the latest validation. Provides the operations
 * a screen needs to drive a step:
 *
 *  - [load]: fetch the form schema and initialise the step with it.
 *  - [initUseCase]: bind to an already-loaded [Form] and apply defaults.
 *  - [setFieldValue] / [setDefaultValue]: react to user input from the UI.
 *  - [validateStepRemotely]: validate the step against its `submit` endpoint.
 *  - [validateAndSubmitForm]: client-side `validateStep` plus, when the step
 *    declares a `submit` endpoint, a round-trip to that endpoint before the
 *    final form `submit`.
 *  - [submitDelegate]: variant that runs an arbitrary submitter inside the
 *    same emission discipline.
 *  - [reset] / [restoreDefaults] / [clearLoading]: lifecycle helpers.
 *
 * @param customUpdater optional hook that `putStateValue` calls **after**
 *   writing the new value into `updatedData` and **before** emitting the
 *   state. When it is `null` or returns `null` the data passes through
 *   unchanged.
 */
open class FormStepUseCase(
    private val stepIndex: Int = 0,
    private val isAuthenticated: Boolean = false,
    private var customUpdater: ((List<Field>, SnapshotStateMap<String, Any>) -> SnapshotStateMap<String, Any>?)? = null,
) {
    private var formId: FormType? = null

    private val _state = MutableStateFlow(FormStepUiState())
    val state: StateFlow<FormStepUiState> = _state.asStateFlow()

    private val job = Job() + Dispatchers.Default
    private val scope = CoroutineScope(job)

    private val basePath: String by lazy { buildBasePath() }

    fun getStep(): Step? = _state.value.currentStep

    fun getFieldValue(type: FieldType): Any? {
        val st = state.value
        // Uses the first field of that type in the step. Returns null when there is no step, no
        // such field or no stored value.
        return st.currentStep?.fields?.firstOrNull { it.type == type }
            ?.let { st.updatedData[it.name] }
    }

    fun getFormId(): FormType? = formId

    /**
     * Builds the visible field list of a fresh state for [formData] and seeds
     * both [FormStepUiState.updatedData] and [FormStepUiState.originalData]
     * with [default] completed by the field defaults.
     *
     * Side effect: after the state is emitted, if [default] was non-empty,
     * calls [revalidateErrors].
     */
    fun initUseCase(
        formData: Form?,
        default: MutableMap<String, Any> = hashMapOf(),
        initHiddenFields: Boolean = true,
        customUpdater: ((List<Field>, SnapshotStateMap<String, Any>) -> SnapshotStateMap<String, Any>?)? = null,
    ) {
        customUpdater?.let { this.customUpdater = it }
        var hadDefaults = false
        _state.update {
            val base = FormStepUiState(form = formData, currentStepIndex = stepIndex)
            // With no step data, only fields without `whenDefined` are visible. Conditional fields
            // appear after `applyStepsData`.
            val fields = base.buildVisibleFields(emptyList())
            // Single sink for defaults: bake them into `updatedData` (the live
            // field-data map) and copy to `originalData` (the reference map).
            // `currentStepFields` stores field DESCRIPTORS (from the form
            // schema), not values.
            applyDefaults(default, fields, initHiddenFields)
            // Read after `applyDefaults` has mutated the caller's `default` map, so field defaults
            // alone also trigger revalidation.
            hadDefaults = default.isNotEmpty()
            base.copy(
                form = formData,
                currentStepIndex = stepIndex,
                currentStepFields = fields,
                updatedData = base.updatedData.apply {
                    this.clear()
                    this.putAll(default)
                },
                originalData = base.originalData.apply {
                    this.clear()
                    this.putAll(default)
                },
                otherStepsData = emptyList(),
                isLoading = false,
            )
        }
        // Runs after the new form and step are emitted, since validation reads them from the
        // state.
        if (hadDefaults) revalidateErrors()
    }

    /**
     * Loads the form: marks the state as loading, fetches the form schema,
     * parses it and initialises the step via [initUseCase]. Does nothing
     * while another load or submission is in progress.
     */
    suspend fun load(
        formID: FormType,
        defaults: MutableMap<String, Any> = hashMapOf(),
        initHiddenFields: Boolean = true,
        customUpdater: ((List<Field>, SnapshotStateMap<String, Any>) -> SnapshotStateMap<String, Any>?)? = null,
    ) {
        this.formId = formID
        _state.update {
            // `update` is inline, so this `return` leaves `load` itself: no fetch happens and
            // nothing is written while a load or submission is running.
            if (it.isLoading) return
            it.copy(isLoading = true)
        }
        val response = ConsumerApp.get().apiServices.formController.getFormById(formID.id)
        // A failed response or missing body still reaches `initUseCase` with a null form. That
        // clears `isLoading` and leaves no step or fields.
        val form = if (response.isSuccessful) response.body?.let { Gson().fromJson(it, Form::class.java) } else null
        initUseCase(form, defaults, initHiddenFields, customUpdater)
    }

    fun reset() {
        _state.value = FormStepUiState()
    }

    fun applyStepsData(stepsData: List<Map<String, Any>>) {
        _state.update {
            val fields = it.buildVisibleFields(stepsData)
            // Applies defaults in place on the live map. Existing RADIO/CHECKBOX/TOGGLER values
            // are kept, while hidden defaults overwrite.
            val updated = it.updatedData.apply {
                applyDefaults(this, fields, true)
            }
            it.copy(
                currentStepFields = fields,
                updatedData = updated,
                otherStepsData = stepsData,
            )
        }
    }

    /**
     * Generic delegated submitter pipeline. Runs an arbitrary asynchronous
     * `submitter` that returns a [ResponseApi] and maps its outcome into the
     * existing [FormStepUiState] flags (`isLoading`, `isSubmitted`,
     * `errors`, `errorString`).
     *
     * The lambda receives the **current** immutable [FormStepUiState],
     * giving the caller access to the form, fields, `updatedData`, etc.
     * Nothing is submitted while the current state has no step.
     *
     * Emission discipline:
     *  - PUSH: `isLoading = true`, `isSubmitted = false`,
     *    `errors = null`, `errorString = null`.
     *  - POP (after the submitter resolves): updated `errors` /
     *    `errorString` / `isSubmitted`, `isLoading = false`.
     *
     * @param submitter Suspending lambda that performs the actual submission
     *   on the IO dispatcher and returns a [ResponseApi].
     */
    fun <T> submitDelegate(scope: CoroutineScope, submitter: suspend (FormStepUiState) -> ResponseApi<T, ApiPayload<out T>>?) {
        _state.update {
            if (it.isLoading) return
            it.copy(
                errors = null,
                errorString = null,
                isSubmitted = false,
                isLoading = true,
            )
        }
        scope.launch(Dispatchers.IO) {
            val current = _state.value
            val step = current.currentStep
            if (step == null) {
                _state.update { it.copy(isLoading = false) }
                return@launch
            }
            // The submitter receives the state read at this point, after the PUSH emission.
            val response = submitter(current)
            _state.update {
                it.copy(
                    errors = response?.error?.toFormErrors(step)
                        ?.takeIf { _ -> !response.isSuccessful },
                    errorString = response?.formattedErrorBody
                        ?.takeIf { _ -> !response.isSuccessful },
                    isSubmitted = response?.isSuccessful == true,
                    isLoading = false,
                )
            }
        }
    }

    /**
     * Single field-update entry point. Accepts the optional `field`
     * and forwards to the underlying state write when present.
     */
    fun setFieldValue(field: Field?, value: Any) {
        if (field == null) return
        putStateValue(field.name, value)
    }

    fun setDefaultValue(key: String, default: String) {
        val current = _state.value
        // Only seeds an absent key, so a value the user already set is never replaced.
        if (!current.updatedData.containsKey(key)) {
            putStateValue(key, default)
        }
    }

    fun clearLoading() {
        // Does not touch `isLoading`. It clears `errors`, then revalidation refills them for
        // fields present in `updatedData`.
        _state.update { it.copy(errors = null) }
        revalidateErrors()
    }

    /**
     * Resets `updatedData` to the original defaults captured at
     * [initUseCase] time, clears any `errors` / `errorString`, and clears
     * the validation, submission and loading flags.
     */
    fun restoreDefaults() {
        _state.update { current ->
            val restored = current.updatedData.apply {
                this.clear()
                if (current.originalData.isNotEmpty()) {
                    this.putAll(current.originalData)
                }
            }
            current.copy(
                updatedData = restored,
                errors = null,
                errorString = null,
                isSubmitted = false,
                isStepValidated = false,
                isLoading = false,
            )
        }
    }

    /**
     * Validates the active step against its `submit` endpoint. When the step
     * declares no such endpoint, resolves `onResult(true)` right away;
     * otherwise marks the state as loading, stores the returned errors and
     * `isStepValidated`, and resolves `onResult(...)` on the main thread.
     */
    fun validateStepRemotely(onResult: (Boolean) -> Unit) {
        // Checked before the update so a running load or submission is not doubled.
        if (_state.value.isLoading) return
        // The request starts outside `update`, whose lambda runs again when the state changes meanwhile (the answer
        // itself may), which sent the step, and called onResult, twice.
        var request: (() -> Unit)? = null
        _state.update {
            val step = it.currentStep
            if (step != null) {
                // A blank endpoint is treated like no endpoint.
                val submit = step.submit?.takeUnless { endpoint -> endpoint.isBlank() }
                if (submit != null) {
                    // Built from `mergedData`, whereas `validateAndSubmitForm` sends only
                    // `updatedData`.
                    val dto = step.mapDataToDto(it.mergedData, emptyList()).toMap()
                    request = { scope.launch {
                        val response = ConsumerApp.get().apiServices.formController.validateStep(dto, submit)
                        _state.update { current ->
                            current.copy(
                                errors = response.error?.toFormErrors(step),
                                isStepValidated = response.isSuccessful,
                                isLoading = false,
                            )
                        }
                        // `scope` runs on `Dispatchers.Default`, so the callback is moved to the
                        // main thread here.
                        withContext(Dispatchers.Main) {
                            onResult(response.isSuccessful)
                        }
                    } }
                    return@update it.copy(isLoading = true)
                }
                // Called on the caller's thread once the state is set. When there is no current step,
                // `onResult` is never called.
                request = { onResult(true) }
            }
            it
        }
        request?.invoke()
    }

    /**
     * Validates the active step using the form's client-side rules
     * (`form.validateStep`), surfaces the validation result as `errors`
     * when any violation is found, and short-circuits with `onResult(false)`.
     * Otherwise — when the step declares a per-step `submit` endpoint
     * — round-trips through it: failures populate `errors` and resolve
     * `onResult(false)`. After both stages pass, calls the form `submit`
     * endpoint, resolves `onResult(...)`, and optionally re-fetches the user.
     *
     * @param fetchUserThen When `true`, refreshes the user after a
     *   successful submit if a user is logged in.
     * @param onResult Final verdict — `true` only when every stage
     *   succeeded.
     */
    fun validateAndSubmitForm(fetchUserThen: Boolean, onResult: ((success: Boolean) -> Unit)?) {
        val current = _state.value
        // A successful submission blocks further calls until `restoreDefaults`, `reset` or
        // `submitDelegate` clears `isSubmitted`.
        if (current.isLoading || current.isSubmitted) return
        val form = current.form ?: return
        val step = current.currentStep ?: return
        val updatedData = current.updatedData ?: return
        _state.update { it.copy(errors = null, errorString = null, isSubmitted = false, isLoading = true) }
        // Client-side rules read `updatedData` only, unlike `revalidateErrors`, which reads
        // `mergedData`.
        val errors = form.validateStep(step, updatedData.toHashMapNullToEmpty())
        if (errors.any { it.violated }) {
            // Stores the full result, including non-violated entries, without filtering out
            // untouched fields.
            _state.update { it.copy(errors = errors, isSubmitted = false, isLoading = false) }
            // This verdict arrives on the caller's thread. Later verdicts come from `scope` on
            // `Dispatchers.Default`.
            onResult?.invoke(false)
            return
        }
        scope.launch {
            val dto = step.mapDataToDto(updatedData, emptyList()).toMap()
            // A null endpoint becomes blank, which skips the per-step round-trip.
            val submit = (step.submit ?: "")
            val validateResponse = if (submit.isNotBlank()) {
                ConsumerApp.get().apiServices.formController.validateStep(dto, submit)
            } else {
                null
            }
            if (validateResponse != null && !validateResponse.isSuccessful) {
                _state.update {
                    it.copy(
                        isSubmitted = false,
                        errors = validateResponse.error.toFormErrors(step),
                        isLoading = false,
                    )
                }
                onResult?.invoke(false)
                return@launch
            }
            val formSubmit = form.submit
            val formSubmitMethod = form.submitMethod
            // For example, ApiVersion "v2", BaseSiteId "site" and submit "/forms/send" give
            // "/v2/site/forms/send".
            val response = request("$basePath$formSubmit", formSubmitMethod, dto)
            _state.update {
                it.copy(
                    isSubmitted = response.isSuccessful,
                    errors = response.error?.toFormErrors(step)?.takeIf { _ -> !response.isSuccessful },
                    isLoading = false,
                )
            }
            // Reported before the optional user refresh, whose result is not used here.
            onResult?.invoke(response.isSuccessful)
            if (fetchUserThen && ConsumerApp.get().isLoggedUser() && response.isSuccessful) {
                ConsumerApp.get().apiServices.userController.getUser()
            }
        }
    }

    // Performs a request to a generic endpoint, through the authenticated controller when required
    protected open suspend fun request(
        url: String,
        method: String,
        dto: Map<String, Any?>,
    ): ResponseApi<out ResponseContent, out ApiPayload<out ResponseContent>> {
        // Methods are matched case-sensitively. Anything other than "POST" or "GET" returns an
        // empty `ResponseApi()` without a network call.
        return if (isAuthenticated) {
            val controller = ConsumerApp.get().apiServices.genericAuthenticatedController
            when (method) {
                "POST" -> controller.genericPost(url, dto)
                "GET" -> controller.genericGet(url)
                else -> ResponseApi()
            }
        } else {
            val controller = ConsumerApp.get().apiServices.genericController
            when (method) {
                "POST" -> controller.genericPost(url, dto)
                "GET" -> controller.genericGet(url)
                else -> ResponseApi()
            }
        }
    }

    /**
     * Single write sink for [FormStepUiState.updatedData]. Every code
     * path that mutates a field value (`setFieldValue`,
     * `setDefaultValue`) routes through here. Does nothing when the key
     * already holds the same value; otherwise emits a new state with
     * `errors` and `errorString` cleared and a fresh `timestamp`, then
     * re-populates errors via [revalidateErrors].
     */
    private fun putStateValue(key: String, value: Any) {
        _state.update {
            // This `return` leaves the whole function, so an unchanged value neither clears errors
            // nor reaches `revalidateErrors`. Values are compared with `==`.
            if (it.updatedData[key] == value) return
            // The map is mutated in place before `copy`, so the previous state object sees the new
            // value as well.
            val updated = it.updatedData.apply { this[key] = value }
            // The hook sees the new value already written, and the visible fields rather than
            // every field of the step.
            val nextData = customUpdater?.invoke(it.currentStepFields, updated) ?: updated
            it.copy(
                updatedData = nextData,
                errors = null,
                errorString = null,
                timestamp = System.currentTimeMillis(),
            )
        }
        revalidateErrors()
    }

    /**
     * Re-runs form-level validation against the current step and
     * its data. For each violation, keeps the error only when
     * the field is present in `updatedData` — avoids surfacing
     * "field required" on fields the user has not interacted with yet.
     * When no violation applies, clears `errors` and marks the step as
     * validated.
     */
    private fun revalidateErrors() {
        _state.update {
            val currentForm = it.form ?: return@update it
            val currentStep = it.currentStep ?: return@update it
            val updatedData = it.updatedData ?: return@update it
            // Validation reads `mergedData`, but the filter below keeps only keys present in
            // `updatedData`. Violations on fields of other steps are therefore dropped unless this
            // step also holds those keys.
            val errors = currentForm.validateStep(currentStep, it.mergedData.toHashMapNullToEmpty())
                .filter { item -> item.violated }
            // An empty violation list becomes `null`. A non-empty list can still filter down to an
            // empty list, which leaves the step unvalidated with no error shown.
            val newErrors = errors.takeIf { it.isNotEmpty() }?.filter { field ->
                updatedData.containsKey(field.fieldName)
            }
            // `isStepValidated` follows the unfiltered violations, so untouched required fields
            // keep the step invalid.
            it.copy(errors = newErrors, isStepValidated = errors.isEmpty())
        }
    }

    // Filters the fields of the current step based on the 'whenDefined' triggers
    private fun FormStepUiState.buildVisibleFields(stepInputData: List<Map<String, Any>>): List<Field> {
        val fields = this.currentStep?.fields ?: return emptyList()
        return stepInputData.flatMap { it.entries }
            .let { entries ->
                fields.filter { field ->
                    val whenDefined = field.whenDefined
                    // Entries from all steps are flattened and matched as "key.value". For
                    // example, data `country = "BE"` yields "country.BE", which must be contained
                    // in `whenDefined` for the field to show.
                    whenDefined.isNullOrEmpty() || entries.any { (k, v) -> "$k.$v" in whenDefined }
                }
            }
    }

    // Applies default values to fields
    private fun applyDefaults(data: MutableMap<String, Any>, fields: List<Field>, initHiddenFields: Boolean) {
        fields.forEach { field ->
            if (field.type == FieldType.HIDDEN && initHiddenFields) {
                field.defaultValue?.let {
                    data[field.name] = it
                }
            }
            field.defaultValue?.takeUnless { data.containsKey(field.name) }?.let {
                when (field.type) {
                    FieldType.RADIO -> data[field.name] = it
                    // Only RADIO keeps the raw default. CHECKBOX and TOGGLER store `toBoolean()`,
                    // and defaults of other visible types are ignored.
                    FieldType.CHECKBOX, FieldType.TOGGLER -> data[field.name] = it.toBoolean()
                    else -> Unit
                }
            }
        }
    }

    private fun buildBasePath(): String {
        // Both config values must be Strings, or the cast throws. The result is cached by `lazy`
        // for the lifetime of this instance.
        val apiVersion = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.ApiVersion.name) as String
        val siteId = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.BaseSiteId.name) as String
        return "/$apiVersion/$siteId"
    }
}
