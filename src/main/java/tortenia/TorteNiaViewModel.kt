/*
 * Drives a flow for joining the TorteNia program, and for managing the user's registered children
 * and pregnancy afterwards. Two state flows are kept apart: state holds the join wizard (step,
 * chosen birth date, date and API errors), while uiState mirrors the current user's profile and
 * holds the outcome flags of profile edits. The init block keeps uiState in sync with the app-wide
 * user. Each edit method patches the server, refetches the user on success, and lets that
 * collector push the new children and pregnancy. Form use cases hold the field data that the
 * update methods read back, and joinFormSubmitter sends the join form, reshaping POST bodies by
 * the current step.
 */
package tortenia

import analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.product.feature.FormType
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import app.ui.form.IsoDateFormatter
import app.base.BaseViewModel
import com.google.gson.Gson
import com.gartetra.asw.consumer2.network.model.user.Child
import com.gartetra.asw.consumer2.network.model.user.ChildrenList
import com.gartetra.asw.consumer2.network.model.user.Gender
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.model.ApiPayload
import content.ResponseContent
import com.gartetra.asw.consumer2.network.network.controller.UserController
import events.AccountEvent
import events.NewsletterEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import java.time.LocalDate

@Suppress("AutoBoxing")
class TorteNiaViewModel(app: Application) : BaseViewModel(app) {

    companion object {
        /**
         * Upper bound, in months from today, for a future date. Both setBirthDate and
         * updateStageFromDate use it, so changing it moves the validation limit and the pregnancy
         * step together.
         */
        private const val PREGNANCY_MONTHS = 8
        /**
         * Shared converter passed to Child.toMap when a child is loaded into the edit form.
         */
        private val gson = Gson()
    }

    private val dateParser = IsoDateFormatter()

    /**
     * Join wizard state; only the join setters below and JoinFormSubmitter's error handling write
     * it.
     */
    private val _state = MutableStateFlow(TorteNiaJoinState())
    val state = _state.asStateFlow()

    /**
     * Profile view state, rebuilt from the user by the init collector and flagged by the edit
     * methods.
     */
    private val _uiState = MutableStateFlow(TorteNiaState())
    val uiState = _uiState.asStateFlow()

    /**
     * Resolved from the app's API services on first use, so building the view model does no
     * controller lookup.
     */
    private val userController by lazy { createUserController() }

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // collectLatest drops an in-progress rebuild when a newer user arrives, so uiState
            // ends up reflecting the latest user emitted.
            ConsumerApp.get().user.asFlow().collectLatest {
                // Both the loyalty flag and the TorteNia permission must be exactly true; a null
                // user or any null field leaves the program disabled.
                val isEnabled = it?.loyalty == true &&
                    it?.personalInformation?.isTorteNiaAllowed == true
                val children = it?.personalInformation?.children ?: emptyArray()
                val pregnancyDueDate = it?.personalInformation?.pregnancyDueDate
                // A pregnancy is shown only when the user is marked pregnant and has a due date
                // that parses; otherwise pregnancy is null, including when the date string is
                // malformed.
                val pregnancy = if (pregnancyDueDate != null &&
                    it?.personalInformation?.pregnant == true
                ) {
                    val date = dateParser.parseDate(pregnancyDueDate)

                    if (date != null) {
                        // shouldCheckBirth turns true once the due date is less than seven days
                        // away or already past. A due date in three days gives a check date four
                        // days ago, which is before today, so true. A due date in exactly seven
                        // days gives today, which is not before today, so false.
                        TorteNiaState.Pregnancy(
                            date = date,
                            shouldCheckBirth = date.minusDays(7L).isBefore(LocalDate.now()),
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }

                _uiState.update { prev ->
                    prev.copy(
                        isEnabled = isEnabled,
                        children = children,
                        pregnancy = pregnancy,
                    )
                }
            }
        }
    }

    /**
     * Holds the edit-child form opened by openEditChildForm and read back by updateChild.
     */
    val childrenForm = FormStepUseCase()
    /**
     * Holds the expected-child form opened by openPregnancyForm and read back by
     * updateExpectedChild.
     */
    val expectedChildren = FormStepUseCase()
    /**
     * Two-step form for recording a birth. openPregnancyForm fills step one with the due date;
     * updateBornChild reads the date from step one and the name and gender from step two.
     */
    val bornChild = FormUseCase()
    /**
     * Typed as the base use case but built from the inner class, so its requests go through the
     * step-aware routing below.
     */
    val joinFormSubmitter: FormStepUseCase = JoinFormSubmitter()

    fun setBirthDate(date: String?) {
        // A null date leaves the join state untouched, including any earlier error.
        if (date == null) return

        _state.update { previous ->
            val parsedDate = dateParser.parseDate(date)
            val today = LocalDate.now()
            val maximumPregnancyDate = today.plusMonths(PREGNANCY_MONTHS.toLong())

            // Checks run in order, so the first match wins. A date nine months ahead gives
            // INVALID_PREGNANCY even for a user already pregnant, and ALREADY_PREGNANT applies
            // only to a parsed future date within the limit. Past dates pass unless they fail to
            // parse.
            val dateError = when {
                parsedDate == null -> {
                    // Empty or not valid date
                    DateError.INVALID_DATE
                }
                parsedDate.isAfter(maximumPregnancyDate) -> {
                    // Pregnancy more than 8 months
                    DateError.INVALID_PREGNANCY
                }
                ConsumerApp.get().user.value?.personalInformation?.pregnant == true &&
                    parsedDate.isAfter(today) -> {
                    // User is already pregnant
                    DateError.ALREADY_PREGNANT
                }
                else -> null
            }

            // An invalid date clears birthDate instead of keeping the previous one, so
            // updateStageFromDate has nothing to act on until a valid date is set.
            val birthDay = if (parsedDate != null && dateError == null) {
                parsedDate
            } else {
                null
            }

            return@update previous.copy(
                birthDate = birthDay,
                dateError = dateError,
                isValidBirthDate = dateError == null,
            )
        }
    }

    fun goToNextStep() {
        // Moves from a baby step to its confirmation step. Both the gift and pregnancy steps lead
        // to ACTIVATED_GIFT, and any other step, including the confirmation steps, goes back to
        // BIRTH_DATE.
        _state.update { previous ->
            val nextStep = when (previous.step) {
                TorteNiaStep.BABY_NO_GIFT -> TorteNiaStep.ACTIVATED_NO_GIFT
                TorteNiaStep.BABY_WITH_GIFT -> TorteNiaStep.ACTIVATED_GIFT
                TorteNiaStep.BABY_PREGNANCY -> TorteNiaStep.ACTIVATED_GIFT
                else -> TorteNiaStep.BIRTH_DATE
            }

            previous.copy(step = nextStep)
        }

        // Track only when the user has no children registered yet
        if (uiState.value.childCount == 0) {
            AnalyticsTracker.track(NewsletterEvent("form_page"))
        }
    }

    fun openEditChildForm(child: Child) {
        // Loads the edit-child form definition from the app's form manager, then fills it with the
        // child's fields.
        val app = getApplication<ConsumerApp>()
        val manager = app.getFormManager()
        val form = manager.getFormById(FormType.OVO_EDIT_CHILD.id)

        // The form's radio and the save take the gender's code, not the model's object.
        childrenForm.initUseCase(form, child.toMap(gson).toMutableMap().apply { child.gender?.code?.let { put("gender", it) } })
    }

    fun openPregnancyForm(pregnancy: TorteNiaState.Pregnancy) {
        // The due date is sent as the form's dateOfBirth field, in LocalDate's ISO text form, to
        // both the expected-child form and the birth form.
        val data = mapOf(
            "dateOfBirth" to pregnancy.date.toString(),
        )
        val app = getApplication<ConsumerApp>()
        val manager = app.getFormManager()
        val form = manager.getFormById(FormType.OVO_EDIT_EXPECTED_CHILD.id)

        expectedChildren.initUseCase(form, data.toMutableMap())

        // The birth form is prepared only near or after the due date. Its first step gets the due
        // date and its second step starts empty for the name and gender.
        if (pregnancy.shouldCheckBirth) {
            val form = manager.getFormById(FormType.OVO_EDIT_BORN_CHILD.id)
            bornChild.initFormUseCase(form, listOf(data, mapOf()))
        }
    }

    fun optOutTorteNia() {
        // Loading is set before the request starts and cleared in the same update that records the
        // result.
        _uiState.update { state ->
            state.copy(isLoading = true)
        }

        viewModelScope.launch(Dispatchers.IO) {
            val apiUserController = userController
            // Opting out clears every child and the pregnancy flag in one patch of the current
            // user.
            val emptyData = mapOf("personalInformation" to mapOf("children" to listOf<Child>(), "pregnant" to false))
            var apiResponse = apiUserController.updateUserPatch("current", false, emptyData)

            // On success the user is refetched, so the init collector rebuilds uiState from the
            // cleared profile. On failure uiState keeps the old children and isOptOut becomes
            // false.
            if (apiResponse.isSuccessful) {
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isOptOut = apiResponse.isSuccessful, isLoading = false)
            }
        }
    }

    fun reloadChildren() {
        // The refetch runs in the background; the flags below are cleared without waiting for it,
        // and the new children arrive later through the init collector.
        viewModelScope.launch(Dispatchers.IO) {
            userController.getUser()
        }

        // Resetting the result flags to null lets the screen treat the next true or false as a new
        // outcome.
        _uiState.update { prev ->
            prev.copy(
                isUpdateSuccessful = null,
                isRemoveSuccessful = null,
                isOptOut = null,
                isLoading = false,
            )
        }
    }

    fun removeChild(child: Child) {
        viewModelScope.launch(Dispatchers.IO) {
            // Works on the children last pushed into uiState, not on a fresh server copy.
            var prevUiState = _uiState.value
            var children = prevUiState.children.toMutableList()

            // remove matches by equals and drops only the first match. When the child is not in
            // the list, the method returns without a request and without setting
            // isRemoveSuccessful.
            val removed = children.remove(child)
            if (!removed) return@launch

            // The first argument is whether more than one child was counted before removal; the
            // body is the remaining list.
            var apiResponse = userController.updateChildren(
                prevUiState.childCount > 1,
                ChildrenList(children = children.toList()),
            )

            if (apiResponse.isSuccessful) {
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isRemoveSuccessful = apiResponse.isSuccessful)
            }
        }
    }

    fun removePregnancy() {
        viewModelScope.launch(Dispatchers.IO) {
            var prevUiState = _uiState.value
            // Only the pregnancy flag is in this patch; pregnancyDueDate is not sent.
            var apiResponse = userController.updateUserPatch(
                "current",
                prevUiState.childCount > 1,
                mapOf("personalInformation" to mapOf("pregnant" to false)),
            )

            if (apiResponse.isSuccessful) {
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isRemoveSuccessful = apiResponse.isSuccessful)
            }
        }
    }

    fun resetState() {
        // Replaces the join state with a fresh default, dropping step, date and errors.
        _state.value = TorteNiaJoinState()
    }

    fun updateStageFromDate() {
        _state.update { previous ->
            val today = LocalDate.now()
            // update is inline, so this return leaves updateStageFromDate itself, and the join
            // state stays unchanged when no valid birth date has been set.
            val birthDay = previous.birthDate ?: return
            // Worked cases, with today as reference: six months ago gives BABY_WITH_GIFT, and
            // exactly one year ago or earlier gives BABY_NO_GIFT. Today itself, or three months
            // ahead, gives BABY_PREGNANCY, and a date at or after eight months ahead falls back to
            // BIRTH_DATE.
            val step = when {
                // Date in past
                birthDay.isBefore(today) && birthDay.isAfter(today.minusYears(1)) -> {
                    TorteNiaStep.BABY_WITH_GIFT
                }
                birthDay.isBefore(today) -> {
                    TorteNiaStep.BABY_NO_GIFT
                }
                // Date in future up to 8 months
                birthDay.isBefore(today.plusMonths(PREGNANCY_MONTHS.toLong())) -> {
                    TorteNiaStep.BABY_PREGNANCY
                }
                else -> TorteNiaStep.BIRTH_DATE
            }

            previous.copy(
                step = step,
                birthDate = birthDay,
            ).apply {
                // saveState starts loading the matching join form with the new step and date; for
                // BIRTH_DATE it does nothing.
                saveState(this)
            }
        }
    }

    fun updateBornChild() {
        viewModelScope.launch(Dispatchers.IO) {
            // Expects bornChild to hold at least two steps, as openPregnancyForm sets up when
            // shouldCheckBirth is true; steps are read by position.
            val originalChildren = _uiState.value.children.toMutableList()
            val steps = bornChild.stepStates.value
            val data1 = steps[0].state.value.mergedData
            val data2 = steps[1].state.value.mergedData

            // The new child is appended to the children shown in uiState, with its gender wrapped
            // from the form's code string; missing or non-text fields become null.
            originalChildren.add(
                Child(
                    dateOfBirth = data1["dateOfBirth"] as? String,
                    firstName = data2["firstName"] as? String,
                    gender = (data2["gender"] as? String)?.let { Gender(code = it) },
                ),
            )

            // One patch both replaces the children list and ends the pregnancy.
            val apiResponse = userController.updateUserPatch(
                "current",
                true,
                mapOf("personalInformation" to mapOf("children" to originalChildren, "pregnant" to false)),
            )

            if (apiResponse.isSuccessful) {
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isUpdateSuccessful = apiResponse.isSuccessful)
            }
        }
    }

    fun updateChild(child: Child) {
        viewModelScope.launch(Dispatchers.IO) {
            val originalChildren = _uiState.value.children.toMutableList()
            // The child is matched by id, so edits to other fields do not stop the match. An
            // unknown id ends the method with no request and no flag change.
            val childIndex = originalChildren.indexOfFirst { it.id == child.id }
            if (childIndex == -1) return@launch

            val data = childrenForm.state.value.mergedData
            // copy keeps the child's id and any other fields, replacing only date, name and gender
            // with values from the edit form.
            val updatedChild = child.copy(
                dateOfBirth = data["dateOfBirth"] as? String,
                firstName = data["firstName"] as? String,
                gender = (data["gender"] as? String)?.let { Gender(code = it) },
            )

            originalChildren[childIndex] = updatedChild

            val apiResponse = userController.updateChildren(
                true,
                ChildrenList(children = originalChildren),
            )

            if (apiResponse.isSuccessful) {
                // Account analytics are tracked only after a successful save.
                AnalyticsTracker.track(AccountEvent("my_account"))
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isUpdateSuccessful = apiResponse.isSuccessful)
            }
        }
    }

    fun updateExpectedChild() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = expectedChildren.state.value.mergedData
            // A missing or non-text date ends the method silently, without a request and without
            // setting isUpdateSuccessful.
            val date = data["dateOfBirth"] as? String ?: return@launch

            // Marks the user pregnant and stores the due date in the same patch.
            val apiResponse = userController.updateUserPatch(
                "current",
                true,
                mapOf("personalInformation" to mapOf("pregnant" to true, "pregnancyDueDate" to date)),
            )

            if (apiResponse.isSuccessful) {
                userController.getUser()
            }

            _uiState.update { prev ->
                prev.copy(isUpdateSuccessful = apiResponse.isSuccessful)
            }
        }
    }

    private fun saveState(state: TorteNiaJoinState) {
        viewModelScope.launch {
            val step = state.step
            // Any step other than the three baby steps stops here without loading a form. So does
            // a missing birth date, or a date the formatter cannot render.
            val stepFormType = when (step) {
                TorteNiaStep.BABY_NO_GIFT -> FormType.BABY_CLUB_NO_GIFT
                TorteNiaStep.BABY_WITH_GIFT -> FormType.BABY_CLUB_WITH_GIFT
                TorteNiaStep.BABY_PREGNANCY -> FormType.BABY_CLUB_PREGNANCY
                else -> null
            } ?: return@launch
            val birthDate = state.birthDate ?: return@launch
            val formattedDate = dateParser.format(birthDate) ?: return@launch

            val data = mutableMapOf<String, Any>()
            // Born-child forms get the date as dateOfBirth with gender preset to "MALE"; the
            // pregnancy form gets it as pregnancyDueDate with pregnancy set to true.
            when (stepFormType) {
                FormType.BABY_CLUB_NO_GIFT,
                FormType.BABY_CLUB_WITH_GIFT,
                -> {
                    data["dateOfBirth"] = formattedDate
                    data["gender"] = "MALE"
                }

                FormType.BABY_CLUB_PREGNANCY -> {
                    data["pregnancyDueDate"] = formattedDate
                    data["pregnancy"] = true
                }

                else -> {
                }
            }

            // The form use case's own requests then go through JoinFormSubmitter.request.
            joinFormSubmitter.load(stepFormType, data)
        }
    }

    private fun createUserController(): UserController {
        // Both this and the inner class fetch services from the ConsumerApp singleton.
        return ConsumerApp.get().apiServices.userController
    }

    /**
     * Returns null when there is no user, no personal information or no children array, and an
     * empty list for an empty array.
     */
    private fun getChildrenMaps(): List<Map<String, Any>>? {
        val gson = Gson()
        return ConsumerApp.get().user.value
            ?.personalInformation
            ?.children
            ?.map { it.toMap(gson) }
    }

    private inner class JoinFormSubmitter : FormStepUseCase(
        isAuthenticated = true,
    ) {
        /**
         * Replaces the base request so that join submissions can be reshaped by the wizard step.
         */
        override suspend fun request(
            url: String,
            method: String,
            dto: Map<String, Any?>,
        ): ResponseApi<out ResponseContent, out ApiPayload<out ResponseContent>> = when (method) {
            "POST" -> {
                // The step is read when the request runs, so a step change between load and submit
                // changes how the body is sent.
                when (_state.value.step) {
                    // Create new children array
                    TorteNiaStep.BABY_NO_GIFT,
                    TorteNiaStep.BABY_WITH_GIFT,
                    -> {
                        // The new child from the form goes first, followed by the children already
                        // on the user's profile, and the whole list is posted under "children".
                        val children = mutableListOf(dto)
                        getChildrenMaps()?.let { children.addAll(it) }

                        val data = hashMapOf<String, Any?>("children" to children)
                        ConsumerApp.get().apiServices.genericAuthenticatedController.genericPost<ResponseContent>(url, data)
                    }

                    // Pregnancy submissions are sent as PATCH even though the form asked for POST.
                    TorteNiaStep.BABY_PREGNANCY -> {
                        ConsumerApp.get().apiServices.genericAuthenticatedController.genericPatch<ResponseContent>(url, dto)
                    }

                    else -> {
                        ConsumerApp.get().apiServices.genericAuthenticatedController.genericPost<ResponseContent>(url, dto)
                    }
                }
            }

            "PATCH" -> ConsumerApp.get().apiServices.genericAuthenticatedController.genericPatch<ResponseContent>(url, dto)
            "GET" -> ConsumerApp.get().apiServices.genericAuthenticatedController.genericGet<ResponseContent>(url)
            else -> ResponseApi()
        }.also { response ->
            if (!response.isSuccessful) {
                // On failure only the first server error is stored in the join state; success
                // leaves any earlier apiError in place.
                _state.update { prev ->
                    prev.copy(
                        apiError = response.error?.errors?.firstOrNull(),
                    )
                }
            }
        }
    }
}
