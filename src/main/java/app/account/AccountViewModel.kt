/*
 * Drives the My Account screen through one AccountUiState held in a MutableStateFlow and exposed
 * read-only, which menu builders, form submissions, location collection and account deletion all
 * update. On creation it collects the app-wide user LiveData as a flow. Each emission rebuilds the
 * account menu for a guest, a member or a non-member, reloads the personal data form for logged-in
 * users and refreshes user preferences. Info cards, settings, legal items and the email, password
 * and points forms are built only once, in init. The update methods validate their form remotely
 * first and submit only when the callback reports true; email and password changes then request a
 * new token and log out with goToProfile set if that fails. Deletion reads a remote configuration
 * map, requests deletion, deletes the user, logs out and shows a confirmation dialog for three
 * seconds.
 */
package app.account

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.ext.hasChildrenOrPregnant
import app.product.feature.FormType
import app.ui.form.FormStepUseCase
import app.ui.lantavik.MyKvAdvantage
import app.di.AppConfigKey
import app.di.StoreRegionProvider
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.address.Country
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.ext.getCredentials
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.utils.AccountDeletionConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import analytics.AnalyticsTracker
import nl.brisavio.customer.analytics.events.EmailChangedEvent
import nl.brisavio.customer.analytics.events.LogoutEvent
import nl.brisavio.customer.analytics.events.PasswordChangedEvent
import nl.brisavio.customer.analytics.events.PersonalDataChangedEvent
import nl.brisavio.customer.analytics.events.PointsClaimedEvent
import events.ScreenViewEvent
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.utils.CurrentLocationResolver

/**
 * ViewModel for the My Account screen.
 *
 * Manages user profile operations: personal data editing, email/password changes,
 * delete account, loyalty points, consent, user preferences, and menu construction.
 */
@Suppress("TooManyFunctions")
class AccountViewModel(
    app: Application,
    private val userPrefUseCase: UserPrefUseCase,
    private val kvLocationUpdateReceiver: CurrentLocationResolver
) : AndroidViewModel(app) {
    /**
     * The only mutable UI state; every builder and callback below writes into it by copying, so
     * each one changes only its own fields and leaves the others intact.
     */
    private val _uiState = MutableStateFlow(AccountUiState())
    val uiStateFlow = _uiState.asStateFlow()
    /**
     * Passed straight through from the use case; refreshUserPrefs reloads it on every user
     * emission, so the screen sees new preferences without this class holding a copy.
     */
    val preferencesFlow = userPrefUseCase.stateFlow

    /**
     * Resolved from the ConsumerApp singleton on first use, not at construction; the same applies
     * to the two controllers below.
     */
    private val userController by lazy {
        ConsumerApp.get().apiServices.userController
    }

    private val addressController by lazy {
        ConsumerApp.get().apiServices.addressController
    }

    private val oAuthManager by lazy {
        ConsumerApp.get().oauthManager
    }

    /**
     * Each form keeps its own step state. The personal data form is reloaded on every logged-in
     * user emission, the email and password forms are loaded once in getStaticForms, and the
     * points form is initialised there synchronously.
     */
    private val personalDataForm = FormStepUseCase()
    private val emailForm = FormStepUseCase()
    private val passwordForm = FormStepUseCase()
    private val addPointsForm = FormStepUseCase()

    init {
        // Runs for the life of the ViewModel; every new value of the user LiveData repeats the
        // whole sequence below, so a login, logout or profile reload rebuilds the menu.
        viewModelScope.launch(Dispatchers.Main) {
            (ConsumerApp.get().user.asFlow()).collect {
                // isLoading stays true while the menu is being rebuilt and is cleared by the
                // update after the when block.
                _uiState.update { state -> state.copy(isLoading = true) }
                // Logged-in status comes from the application's credentials check, not from
                // whether the emitted user is null, so a logged-in state with a null user still
                // gets the enrol menu and a reset personal data form.
                val isUserLoggedIn = getApplication<Application>().isLoggedUser()
                // A null user or a null loyalty flag both count as not a member.
                val isMemberUser = it?.loyalty == true
                val isTorteNiaEnabled = it?.personalInformation?.isTorteNiaAllowed == true
                // Eligible only when the allowed flag is true and hasChildrenOrPregnant is false;
                // for example, allowed true with hasChildrenOrPregnant true gives false, which
                // hides the TorteNia entry.
                val isEligibleForTorteNia = isTorteNiaEnabled && it != null && !it.hasChildrenOrPregnant
                // The guest check comes first, so a logged-out state never shows the member or
                // enrol menu, whatever the loyalty flag of a cached user says.
                when {
                    !isUserLoggedIn -> buildGuestMenu()
                    isMemberUser -> buildMemberMenu(isEligibleForTorteNia)
                    else -> buildEnrollMenu(isEligibleForTorteNia)
                }
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        isLoggedUser = isUserLoggedIn,
                        isMemberUser = isMemberUser
                    )
                }
                // Only logged-in users get their data written into the personal data form; for
                // guests the form is left as it was.
                if (isUserLoggedIn) {
                    loadAccountForm(it)
                }
                // Runs on every emission, guests included.
                refreshUserPrefs()
            }
        }
        // These four builders do not depend on the user and fill their parts of the state only
        // once per ViewModel.
        buildInfoCards()
        getStaticForms()
        buildSettingsItems()
        buildLegalItems()
    }

    /**
     * Retrieves the current credentials from the OAuth manager
     */
    val credentials get() = ConsumerApp.get().oauthManager.getCredentials()

    private suspend fun readDeleteAccountConfig(): DeletionResult? {
        // If the config value is missing or is not a map, the result is null and deleteAccount
        // does nothing except clear isLoading.
        val deleteParams = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.DeleteAccountParameters.name) as? Map<String, Any?>
        val deletionParams = deleteParams?.let { AccountDeletionConfig.initFromMap(it) }
        // The deletion request runs only when a config object was built, and its result goes
        // unchanged to deleteAccount.
        return deletionParams?.let { requestAccountDeletion(it) }
    }

    /**
     * Fills the placeholders of acc_app_version with two fixed literal strings and a country. The
     * country comes from currentEnvironment, falling back to the first supported language and then
     * to an empty string. An empty supportedLanguage list would make first() throw when
     * currentEnvironment is null.
     */
    private fun buildVersionLabel(): String {
        return getApplication<Application>().getString(R.string.acc_app_version).format(
            "5.5.0",
            "973",
            ConsumerApp.get().run { (currentEnvironment ?: supportedLanguage.first()).country ?: "" }
        )
    }

    /**
     * Five fixed cards made only of resource IDs, so no Context lookup is needed and they never
     * change after init.
     */
    private fun buildInfoCards() {
        _uiState.update {
            it.copy(
                advantages =
                    listOf(
                        MyKvAdvantage(
                            title = R.string.acc_enroll_title_first_advantage,
                            subtitle = R.string.acc_enroll_txt_first_advantage,
                            endIcon = R.drawable.ic_cash_and_receive
                        ),
                        MyKvAdvantage(
                            title = R.string.acc_enroll_title_second_advantage,
                            subtitle = R.string.acc_enroll_txt_second_advantage,
                            endIcon = R.drawable.ic_list_check
                        ),
                        MyKvAdvantage(
                            title = R.string.acc_enroll_title_third_advantage,
                            subtitle = R.string.acc_enroll_txt_third_advantage,
                            endIcon = R.drawable.ic_gift
                        ),
                        MyKvAdvantage(
                            title = R.string.acc_enroll_title_fourth_advantage,
                            subtitle = R.string.acc_enroll_txt_fourth_advantage,
                            endIcon = R.drawable.ic_sparkles
                        ),
                        MyKvAdvantage(
                            title = R.string.acc_enroll_title_fifth_advantage,
                            subtitle = R.string.acc_enroll_txt_fifth_advantage,
                            endIcon = R.drawable.ic_percent
                        )
                    )
            )
        }
    }

    /**
     * The guest list starts with the login item and has no orders, favourites, loyalty or sign-out
     * entries. It ends with the version footer but, unlike the two logged-in menus, has no
     * AccountSpacer after it.
     */
    private fun buildGuestMenu() {
        val versionLabel = buildVersionLabel()
        _uiState.update {
            it.copy(
                accountItems =
                    listOf(
                        AccountLoginItem(AccountAction.LOGIN),
                        AccountTitleItem(getApplication<Application>().getString(R.string.customer_service)),
                        MenuItem(
                            icon = R.drawable.ic_phone,
                            title = getApplication<Application>().getString(R.string.cs_contact),
                            action = AccountAction.CUSTOMER_SERVICE
                        ),
                        MenuItem(
                            icon = R.drawable.ic_location,
                            title = getApplication<Application>().getString(R.string.stores),
                            action = AccountAction.STORES
                        ),
                        AccountTitleItem(getApplication<Application>().getString(R.string.account_title)),
                        MenuItem(
                            icon = R.drawable.ic_cookie_outline,
                            title = getApplication<Application>().getString(R.string.cookies),
                            action = AccountAction.PRIVACY_SETTINGS
                        ),
                        MenuItem(
                            icon = R.drawable.ic_paper_stamp,
                            title = getApplication<Application>().getString(R.string.tea),
                            action = AccountAction.ACCOUNT_CONDITIONS
                        ),
                        AccountFooter(versionLabel)
                    )
            )
        }
    }

    /**
     * Laid out like the member menu except for the loyalty section. It holds 16 items, or 17 when
     * showTorteNiaItem is true.
     */
    private fun buildEnrollMenu(showTorteNiaItem: Boolean) {
        val versionLabel = buildVersionLabel()
        _uiState.update {
            it.copy(
                accountItems =
                    buildList {
                        add(MenuItem(icon = R.drawable.ic_box, title = getApplication<Application>().getString(R.string.orders), action = AccountAction.ORDERS))
                        add(
                            MenuItem(
                                icon = R.drawable.ic_heart,
                                title = getApplication<Application>().getString(R.string.whish_list),
                                action = AccountAction.FAVORITES
                            )
                        )
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.lantaVik)))
                        // Both enrol entries carry AccountAction.ENROLL, so either one leads to
                        // the same action and only the icon and title differ.
                        add(
                            MenuItem(
                                icon = R.drawable.ic_membership_card,
                                title = getApplication<Application>().getString(R.string.enroll_MKV),
                                action = AccountAction.ENROLL
                            )
                        )
                        add(MenuItem(icon = R.drawable.ic_card, title = getApplication<Application>().getString(R.string.enroll_loyaltyCard), action = AccountAction.ENROLL))
                        // When shown, the TorteNia entry sits at the end of the loyalty section,
                        // just before the customer service title.
                        if (showTorteNiaItem) {
                            add(MenuItem(icon = R.drawable.ic_star, title = getApplication<Application>().getString(R.string.enroll_torteNia), action = AccountAction.TORTENIA))
                        }
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.customer_service)))
                        add(MenuItem(icon = R.drawable.ic_phone, title = getApplication<Application>().getString(R.string.cs_contact), action = AccountAction.CUSTOMER_SERVICE))
                        add(MenuItem(icon = R.drawable.ic_location, title = getApplication<Application>().getString(R.string.stores), action = AccountAction.STORES))
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.account_title)))
                        add(MenuItem(icon = R.drawable.ic_pen, title = getApplication<Application>().getString(R.string.pi_title), action = AccountAction.PERSONAL_INFO))
                        add(MenuItem(icon = R.drawable.ic_settings, title = getApplication<Application>().getString(R.string.user_preferences), action = AccountAction.USER_PREFERENCES))
                        add(MenuItem(icon = R.drawable.ic_cookie_outline, title = getApplication<Application>().getString(R.string.cookies), action = AccountAction.PRIVACY_SETTINGS))
                        add(MenuItem(icon = R.drawable.ic_paper_stamp, title = getApplication<Application>().getString(R.string.tea), action = AccountAction.ACCOUNT_CONDITIONS))
                        add(MenuItem(icon = R.drawable.ic_signout, title = getApplication<Application>().getString(R.string.signout), action = AccountAction.LOGOUT))
                        add(AccountFooter(versionLabel))
                        add(AccountSpacer)
                    }
            )
        }
    }

    /**
     * Holds the same 16 or 17 entries as the enrol menu, with the card and add-points entries in
     * place of the two enrol entries.
     */
    private fun buildMemberMenu(showTorteNiaItem: Boolean) {
        val versionLabel = buildVersionLabel()
        _uiState.update {
            it.copy(
                accountItems =
                    buildList {
                        add(MenuItem(icon = R.drawable.ic_box, title = getApplication<Application>().getString(R.string.orders), action = AccountAction.ORDERS))
                        add(MenuItem(icon = R.drawable.ic_heart, title = getApplication<Application>().getString(R.string.whish_list), action = AccountAction.FAVORITES))
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.lantaVik)))
                        add(MenuItem(icon = R.drawable.ic_card, title = getApplication<Application>().getString(R.string.membership_number), action = AccountAction.MYCARD))
                        add(MenuItem(icon = R.drawable.ic_plus, title = getApplication<Application>().getString(R.string.add_points), action = AccountAction.ADD_POINTS))
                        if (showTorteNiaItem) {
                            add(MenuItem(icon = R.drawable.ic_star, title = getApplication<Application>().getString(R.string.enroll_torteNia), action = AccountAction.TORTENIA))
                        }
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.customer_service)))
                        add(MenuItem(icon = R.drawable.ic_phone, title = getApplication<Application>().getString(R.string.cs_contact), action = AccountAction.CUSTOMER_SERVICE))
                        add(MenuItem(icon = R.drawable.ic_location, title = getApplication<Application>().getString(R.string.stores), action = AccountAction.STORES))
                        add(AccountTitleItem(getApplication<Application>().getString(R.string.account_title)))
                        add(MenuItem(icon = R.drawable.ic_pen, title = getApplication<Application>().getString(R.string.pi_title), action = AccountAction.PERSONAL_INFO))
                        add(MenuItem(icon = R.drawable.ic_settings, title = getApplication<Application>().getString(R.string.user_preferences), action = AccountAction.USER_PREFERENCES))
                        add(MenuItem(icon = R.drawable.ic_cookie_outline, title = getApplication<Application>().getString(R.string.cookies), action = AccountAction.PRIVACY_SETTINGS))
                        add(MenuItem(icon = R.drawable.ic_paper_stamp, title = getApplication<Application>().getString(R.string.tea), action = AccountAction.ACCOUNT_CONDITIONS))
                        add(MenuItem(icon = R.drawable.ic_signout, title = getApplication<Application>().getString(R.string.signout), action = AccountAction.LOGOUT))
                        add(AccountFooter(versionLabel))
                        add(AccountSpacer)
                    }
            )
        }
    }

    /**
     * Three fixed entries, plus a language title and entry only for the Belgian store region.
     * Because this runs once in init, a language change is not reflected here until a new
     * ViewModel is created.
     */
    private fun buildSettingsItems() {
        val isBelgiumCountry = StoreRegionProvider.isBelgium

        val items =
            buildList {
                addAll(
                    listOf(
                        MenuItem(R.drawable.ic_bell, title = getApplication<Application>().getString(R.string.notifications), action = AccountAction.PUSH_NOTIFICATIONS),
                        MenuItem(R.drawable.ic_location_outlined, title = getApplication<Application>().getString(R.string.location), action = AccountAction.LOCATION),
                        MenuItem(R.drawable.ic_cookie, title = getApplication<Application>().getString(R.string.reject_all), action = AccountAction.COOKIE)
                    )
                )
                if (isBelgiumCountry) {
                    this.add(AccountTitleItem(getApplication<Application>().getString(R.string.lang)))
                    // The inner text is "Nederlands" only when the current language code equals
                    // "nl"; any other code shows "French". It uses the same environment fallback
                    // as buildVersionLabel.
                    this.add(
                        MenuItem(
                            R.drawable.ic_globe,
                            title = getApplication<Application>().getString(R.string.lang),
                            innerText = if (ConsumerApp.get().run { (currentEnvironment ?: supportedLanguage.first()).lang } == "nl") "Nederlands" else "French",
                            action = AccountAction.LANGUAGE
                        )
                    )
                }
            }
        _uiState.update {
            it.copy(
                privacyItems = items
            )
        }
    }

    private fun getStaticForms() {
        // The email and password forms load off the main thread, so they may still be empty right
        // after init.
        viewModelScope.launch(Dispatchers.IO) {
            emailForm.load(FormType.CHANGE_EMAIL_FORM)
            passwordForm.load(FormType.CHANGE_PASSWORD_FORM)
        }
        // The points form is set up synchronously on the calling thread from the form manager.
        // getApplication<ConsumerApp>() requires the Application to be a ConsumerApp, or the cast
        // throws.
        addPointsForm.initUseCase(getApplication<ConsumerApp>().getFormManager().getFormById(FormType.ADD_POINTS.formId))
    }

    private fun buildLegalItems() {
        // All three legal entries share this end icon, passed as the second positional argument of
        // MenuItem.
        val endIcon = R.drawable.ic_arrow_right_filled
        _uiState.update {
            it.copy(
                termsAndConditionsItems =
                    listOf(
                        MenuItem(R.drawable.ic_notebook, endIcon, getApplication<Application>().getString(R.string.privacy), action = AccountAction.PRIVACY),
                        MenuItem(
                            R.drawable.ic_paper_stamp_outlined,
                            endIcon,
                            getApplication<Application>().getString(R.string.terms_and_conditions),
                            action = AccountAction.TERMS_AND_CONDITIONS
                        ),
                        MenuItem(R.drawable.ic_box_outlined, endIcon, getApplication<Application>().getString(R.string.disclaimer), action = AccountAction.DISCLAIMER)
                    )
            )
        }
    }

    /**
     * Holds the current collector so that a second call to getUserLocation cancels the old
     * collection instead of stacking a new one on it.
     */
    private var locationJob: Job? = null

    fun getUserLocation() {
        // Returns without touching state when location is unavailable, so isFetchingPosition keeps
        // its previous value.
        if (!kvLocationUpdateReceiver.isLocationAvailable()) {
            return
        }
        _uiState.update { it.copy(isFetchingPosition = true) }
        // The request is made before the collector starts, and the collector then follows the
        // cache state as it changes.
        kvLocationUpdateReceiver.requestLocation()
        locationJob?.cancel()
        locationJob = viewModelScope.launch(Dispatchers.IO) {
            kvLocationUpdateReceiver.addressCacheState.collect { userLocation ->
                val userPosition = userLocation?.entries?.firstOrNull()?.value
                val isFetching = userPosition == null
                _uiState.update {
                    it.copy(
                        isFetchingPosition = isFetching,
                        userPosition = userPosition
                    )
                }
            }
        }
    }

    /**
     * Loads the account form with personal data and address data
     *
     * @param userData The user data to pre-fill the form
     * @return The job that loads the account form
     */
    fun loadAccountForm(userData: User?) =
        viewModelScope.launch {
            // A null user clears the form instead of loading an empty one.
            if (userData == null) {
                personalDataForm.reset()
                return@launch
            }
            // Set inside the apply block below and then used to choose both the form type and the
            // third load argument.
            var hasAddress = false
            val userDataMap: MutableMap<String, Any> =
                LinkedHashMap<String, Any>().apply {
                    userData.firstName?.let { put("firstName", it) }
                    userData.middleName?.let { put("middleName", it) }
                    userData.lastName?.let { put("lastName", it) }
                    userData.personalInformation?.dateOfBirth?.let { put("dateOfBirth", it) }
                    userData.defaultAddress?.let { address ->
                        hasAddress =
                            (!address.postalCode.isNullOrEmpty() ||
                                !address.town.isNullOrEmpty() ||
                                !address.line1.isNullOrEmpty() ||
                                !address.line2.isNullOrEmpty() ||
                                !address.country?.isocode.isNullOrBlank())
                        // Gender and both phone numbers are read from the default address, not
                        // from the user object.
                        address.gender?.let { put("gender", it) }
                        address.phone?.let { put("phone", it) }
                        address.mobileNumber?.let { put("mobileNumber", it) }
                        address.postalCode?.let { put("postalCode", it) }
                        address.town?.let { put("town", it) }
                        address.line1?.let { put("line1", it) }
                        address.line2?.let { put("line2", it) }
                        address.pobox?.let { put("pobox", it) }
                        address.country?.isocode?.let { put("country", it) }
                    }
                }
            val formToUse =
                if (hasAddress) FormType.EDIT_PROFILE_WITH_ADDRESS_FORM else FormType.EDIT_PROFILE_WITHOUT_ADDRESS_FORM
            // The lambda gets the steps and the data map and returns the map. If any address key
            // is present, country is replaced by the country step's default value when one exists.
            // Otherwise country is dropped: data holding only names loses it, while data holding a
            // town gets the step default.
            personalDataForm.load(formToUse, userDataMap, hasAddress) { steps, data ->
                val addressKeys = listOf("postalCode", "town", "line1", "line2", "pobox")
                if (addressKeys.any { it in data }) {
                    steps.find { it.name == "country" }?.defaultValue?.let { data["country"] = it }
                } else {
                    data.remove("country")
                }
                data
            }
        }

    /**
     * Loads the address suggestion for the given address data
     */
    fun getSuggestedAddress() {
        // State and fields are captured on the calling thread before the coroutine starts, so
        // edits made during the request are not taken into account.
        val state = personalDataForm.state.value
        val steps = state.currentStepFields
        viewModelScope.launch(Dispatchers.IO) {
            // Postal code, line2 and country must all be Strings in the updated data; if any one
            // is missing or of another type, no request is made.
            val postalCode = state.updatedData?.get("postalCode") as? String ?: return@launch
            val line2 = state.updatedData?.get("line2") as? String ?: return@launch
            val country = state.updatedData?.get("country") as? String ?: return@launch
            val address =
                Address(
                    country = Country(country),
                    line2 = line2,
                    postalCode = postalCode
                )
            // An unsuccessful response, or one without suggestions, leaves the form unchanged.
            val addressResponse = addressController.getAddressSuggestion(address, "current")
            if (addressResponse.isSuccessful) {
                // Only the first suggestion is used, and it fills just the town and line1 fields,
                // each only when the suggestion has a value for it.
                val suggestion = addressResponse.body?.suggestedAddresses?.firstOrNull() ?: return@launch
                suggestion.town?.let { city ->
                    val field = steps.find { it.name == "town" }
                    personalDataForm.setFieldValue(field, city)
                }
                suggestion.line1?.let { line1 ->
                    val field = steps.find { it.name == "line1" }
                    personalDataForm.setFieldValue(field, line1)
                }
            }
        }
    }

    fun updateEmail(context: Context) {
        // Submission happens only in the callback, and only when it reports true, so a failed or
        // negative remote validation sends nothing.
        emailForm.validateStepRemotely { visible ->
            onEmailVisible(visible)
        }
    }

    private fun onEmailVisible(visible: Boolean) {
        if (visible) {
            emailForm.submitDelegate(viewModelScope) { state ->
                val values = state.currentStep?.mapDataToDto(state.mergedData) ?: return@submitDelegate null
                val password = state.getValue("password") as? String
                password ?: return@submitDelegate null
                val emailChangeResponse = userController.changeLoginName(data = values, password = password)
                if (emailChangeResponse.isSuccessful) {
                    AnalyticsTracker.track(EmailChangedEvent("my_account"))
                    // newEmail and password must be Strings in the state at this point, because
                    // these non-null casts throw otherwise.
                    val newEmail = state.getValue("newEmail") as String
                    val currentPassword = state.getValue("password") as String
                    // A new token is requested with the new email as login name and the unchanged
                    // password.
                    val oAuthResponse = oAuthManager.getLoggedUserToken(newEmail, currentPassword, true)
                    if (oAuthResponse.isSuccessful.not()) {
                        // Re-authentication failed: log out and send the user back to the profile
                        userController.logout(getApplication<Application>())
                        _uiState.value =
                            _uiState.value.copy(
                                goToProfile = true
                            )
                        return@submitDelegate oAuthResponse
                    }
                    // The delegate returns getUser's response on success and the failing change
                    // response otherwise.
                    userController.getUser()
                } else {
                    emailChangeResponse
                }
            }
        }
    }

    fun updatePassword() {
        passwordForm.validateStepRemotely { visible ->
            onPasswordVisible(visible)
        }
    }

    private fun onPasswordVisible(visible: Boolean) {
        if (visible) {
            passwordForm.submitDelegate(viewModelScope) { state ->
                val values = state.currentStep?.mapDataToDto(state.mergedData) ?: return@submitDelegate null
                // The password change is keyed by the uid of the user currently held by the app;
                // with no user, nothing is sent.
                val uid = ConsumerApp.get().user.value?.uid
                uid ?: return@submitDelegate null

                val changePasswordResponse = userController.changePassword(data = values, uid = uid)
                if (changePasswordResponse.isSuccessful) {
                    AnalyticsTracker.track(PasswordChangedEvent())
                    val newPassword = state.getValue("newPassword") as String
                    // A new token is requested with the uid as login name and the new password,
                    // which must be a String in the state or the cast throws.
                    val oAuthResponse = oAuthManager.getLoggedUserToken(uid, newPassword, true)
                    if (oAuthResponse.isSuccessful.not()) {
                        // Re-authentication failed: log out and send the user back to the profile
                        userController.logout(getApplication<Application>())
                        _uiState.value =
                            _uiState.value.copy(
                                goToProfile = true
                            )
                        return@submitDelegate oAuthResponse
                    }
                    // On success the delegate returns the reloaded user response; on a failed
                    // change it returns that failure.
                    userController.getUser()
                } else {
                    changePasswordResponse
                }
            }
        }
    }

    fun updatePersonalData() {
        personalDataForm.validateStepRemotely { visible ->
            onPersonalDataVisible(visible)
        }
    }

    private fun onPersonalDataVisible(visible: Boolean) {
        if (visible) {
            personalDataForm.submitDelegate(viewModelScope) { state ->
                val originalData = state.originalData
                // Both updated data and a mapped DTO are required; without either, the delegate
                // returns null and nothing is sent.
                val updatedData = state.updatedData ?: return@submitDelegate null
                var values = state.currentStep?.mapDataToDto(state.mergedData) ?: return@submitDelegate null

                // True only for the form without address when none of the address keys appears in
                // the updated data. For example, that form with only firstName changed gives true;
                // the form with address always gives false.
                val hasAddressChanged =
                    personalDataForm.getFormId() == FormType.EDIT_PROFILE_WITHOUT_ADDRESS_FORM &&
                        listOf("postalCode", "town", "line1", "line2", "pobox").none { key -> updatedData.containsKey(key) }
                if (hasAddressChanged) {
                    // The top-level map is copied before deliveryCountry is removed. The nested
                    // defaultAddress map is taken from that copy and loses its country in place.
                    values = values.toMutableMap()
                    values.remove("deliveryCountry")
                    val defaultAddress = values["defaultAddress"] as? MutableMap<String, Any?>
                    defaultAddress?.remove("country")
                }

                val updateResponse = userController.updateUser(values)
                // Analytics are sent only after a successful update, comparing the values loaded
                // into the form with the edited ones.
                if (updateResponse.isSuccessful) {
                    trackPersonalDataAnalytics(originalData, updatedData)
                }
                updateResponse
            }
        }
    }

    private fun triggerDeleteAccountConfirmationDialog() {
        // Shows the dialog, waits 3000 ms, then hides it and sets goToProfile in one copy. Because
        // it runs in viewModelScope, clearing the ViewModel during the wait cancels the second
        // step.
        viewModelScope.launch(Dispatchers.Main) {
            _uiState.value = _uiState.value.copy(showConfirmationDialog = true)
            delay(3000)
            _uiState.value = _uiState.value.copy(showConfirmationDialog = false, goToProfile = true)
        }
    }

    private suspend fun deleteUser() {
        // On success the user is logged out before the dialog appears; on failure the first server
        // error message, which may be null, is wrapped as the screen error.
        val userDeletion = userController.deleteUser()
        if (userDeletion.isSuccessful) {
            userController.logout(getApplication<Application>())
            triggerDeleteAccountConfirmationDialog()
        } else {
            _uiState.update { it.copy(error = Throwable(userDeletion.error?.errors?.firstOrNull()?.message)) }
        }
    }

    fun deleteAccount() {
        viewModelScope.launch(Dispatchers.Main) {
            // An Error result becomes the screen error; Success tracks a LogoutEvent and then
            // deletes the user; a null result does nothing.
            when (val reason = readDeleteAccountConfig()) {
                is DeletionResult.Error -> _uiState.update { it.copy(error = reason.exception) }
                DeletionResult.Success -> {
                    AnalyticsTracker.track(LogoutEvent())
                    deleteUser()
                }
                else -> Unit
            }

            // Reached after every branch, including the suspended deleteUser call, so isLoading is
            // always cleared once deletion handling ends.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Only keys present in updatedData are compared, and a null originalData makes every non-null
     * value count as changed. For example, a firstName of "A" changed to "B" tracks
     * PersonalDataChangedEvent, while a change only to country tracks nothing because country is
     * in neither list.
     */
    private fun trackPersonalDataAnalytics(
        originalData: Map<String, Any?>?,
        updatedData: Map<String, Any?>
    ) = viewModelScope.launch {
        val personalDataKeys =
            listOf(
                "firstName",
                "middleName",
                "lastName",
                "gender",
                "dateOfBirth",
                "mobileNumber",
                "phone"
            )
        val addressKeys = listOf("town", "postalCode", "line1", "line2", "pobox")
        val hasPersonalDataChanged =
            updatedData.any { (key, value) ->
                key in personalDataKeys && originalData?.get(key) != value
            }
        val hasAddressChanged =
            updatedData.any { (key, value) ->
                key in addressKeys && originalData?.get(key) != value
            }

        if (hasPersonalDataChanged) {
            AnalyticsTracker.track(PersonalDataChangedEvent())
        }
        if (hasAddressChanged) {
            // An address change is reported as a screen view for my_account, not as a dedicated
            // event.
            AnalyticsTracker.track(ScreenViewEvent("my_account"))
        }
    }

    fun submitLoyaltyPoints() {
        // Unlike the other forms, the points form is submitted without remote validation first.
        // With no current step, the delegate returns null and nothing is claimed.
        addPointsForm.submitDelegate(viewModelScope) { state ->
            state.currentStep?.mapDataToDto(state.mergedData)?.let { values ->
                userController.claimPoints("current", values).apply {
                    if (isSuccessful) {
                        userController.getUser()
                        AnalyticsTracker.track(PointsClaimedEvent())
                    }
                }
            }
        }
    }

    fun saveConsent(consent: ConsentTemplate) {
        // The consent change and its persistence are handled entirely by the preferences use case.
        userPrefUseCase.toggleConsent(consent)
    }

    fun reloadUserData() {
        viewModelScope.launch(Dispatchers.IO) {
            // The user is reloaded only when logged in; guests trigger no request.
            if (getApplication<Application>().isLoggedUser()) {
                userController.getUser()
            }
        }
    }

    /** Signs the user out on this device; the menu follows through the user LiveData. */
    fun logout() {
        userController.logout(getApplication<Application>())
    }

    private fun refreshUserPrefs() {
        // Called from the user collector on every emission, so preferences follow login changes.
        userPrefUseCase.loadUserPreferences()
    }

    /**
     * These getters return the use case instances themselves, so the UI observes the same state
     * that this class loads and submits.
     */
    fun getPersonalDataFormState(): FormStepUseCase = personalDataForm

    fun getEmailFormState() = emailForm

    fun getPasswordFormState() = passwordForm

    fun getAddPointsFormState() = addPointsForm
}
