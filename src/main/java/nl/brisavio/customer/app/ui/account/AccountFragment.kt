/*
 * Hosts the account area as a Compose screen inside a fragment, feeding the state and callbacks of
 * two view models into AccountHostScreen. onCreateView reads two optional string arguments and
 * collects four state flows with lifecycle awareness. It passes view-model method references to
 * the screen, together with local handlers that open system settings, navigate or open URLs. A
 * profileOpened field, shared with a LaunchedEffect, guards navigation to the profile screen.
 * onResume asks the activity-scoped BecomeMemberViewModel to refresh each time the fragment
 * resumes.
 */
package nl.brisavio.customer.app.ui.account

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri.fromParts
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.ACTION_APP_LOCALE_SETTINGS
import android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
import android.provider.Settings.ACTION_LOCALE_SETTINGS
import android.provider.Settings.EXTRA_APP_PACKAGE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.annotation.RequiresApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.account.AccountRoute
import app.account.AccountViewModel
import app.account.AccountHostScreen
import tortenia.TorteNiaViewModel
import app.ext.navigateClearingStack
import app.ext.navigateTo
import compose.setAppContent
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountFragment : Fragment() {

    /**
     * The account and TorteNia view models are scoped to this fragment, so each fragment instance
     * gets its own copies.
     */
    private val accountViewModel by viewModel<AccountViewModel>()
    private val torteNiaViewModel by viewModel<TorteNiaViewModel>()

    /**
     * This one is scoped to the host activity, so other fragments of the same activity share this
     * instance and its state.
     */
    private val becomeMemberViewModel by activityViewModel<BecomeMemberViewModel>()

    /**
     * Used by the customer-service and external-browser callbacks given to the screen.
     */
    private val urlManager by inject<UrlManager>()

    /**
     * Kept on the fragment rather than in composition, so it outlives recomposition and a
     * recreated ComposeView for as long as this fragment instance exists.
     */
    private var profileOpened = false

    private fun openLocaleSettings() {
        // Android 13 (TIRAMISU) and later offer a per-app language page, targeted through a
        // "package:<name>" URI. Older versions fall back to the system-wide locale settings.
        val intent = if (SDK_INT >= TIRAMISU) {
            Intent(ACTION_APP_LOCALE_SETTINGS).apply {
                data = fromParts("package", activity?.packageName, null)
            }
        } else {
            Intent(ACTION_LOCALE_SETTINGS)
        }
        startActivity(intent)
    }

    private fun openLocationSettings() {
        // The location source page is system-wide, so no package is attached.
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * The app-notification action and EXTRA_APP_PACKAGE need API 26, so the callback passed to the
     * screen checks SDK_INT before calling this.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun openNotificationSettings() {
        // FLAG_ACTIVITY_NEW_TASK opens the settings page in its own task. requireContext throws if
        // the fragment is not attached.
        val intent = Intent(ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_APP_PACKAGE, requireContext().packageName)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A missing argument gives null here. An unknown value also ends up as a null destination,
        // because no AccountRoute matches it.
        val customAction = arguments?.getString("custom_action")
        val orderCode = arguments?.getString("orderCode")
        // Everything inside this lambda recomposes when any of the four collected states changes.
        return ComposeView(requireContext()).setAppContent {
            // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED,
            // so the flows are not collected while the fragment is in the background.
            val uiState = accountViewModel.uiStateFlow.collectAsStateWithLifecycle()
            val preferencesUiState = accountViewModel.preferencesFlow.collectAsStateWithLifecycle()
            val torteNiaUiState = torteNiaViewModel.uiState.collectAsStateWithLifecycle()
            val formState = torteNiaViewModel.state.collectAsStateWithLifecycle()

            // Navigates once each time goToProfile turns true; popping up to profileInfoFragment
            // inclusively keeps at most one profile entry on the back stack.
            val goToProfile = uiState.value.goToProfile
            // The effect restarts only when goToProfile changes value, but it also runs again when
            // the composition is recreated. Example: goToProfile false to true navigates and sets
            // the flag. If the view is then rebuilt while the value is still true, the flag blocks
            // a second navigation. Once the value returns to false, the flag is cleared and the
            // next true navigates again.
            LaunchedEffect(goToProfile) {
                if (!goToProfile) {
                    profileOpened = false
                } else if (!profileOpened) {
                    profileOpened = true
                    findNavController().navigate(
                        R.id.profileInfoFragment,
                        bundleOf(),
                        navOptions {
                            popUpTo(R.id.profileInfoFragment) {
                                inclusive = true
                            }
                        }
                    )
                }
            }

            // destination is the first AccountRoute whose value equals customAction, or null.
            // Inside this call, the invoice callback passes the service URL with the cookie string
            // CookieManager holds for it, which may be null. The "my page" callback clears the
            // back stack down to home_fragment, while onBackHome only navigates up one level.
            AccountHostScreen(
                navController = findNavController(),
                uiState = uiState.value,
                preferencesState = preferencesUiState.value,
                torteNiaState = torteNiaUiState.value,
                accountFormStepUseCase = accountViewModel.getPersonalDataFormState(),
                pointsFormStepUseCase = accountViewModel.getAddPointsFormState(),
                editEmailFormStepUseCase = accountViewModel.getEmailFormState(),
                editPasswordFormStepUseCase = accountViewModel.getPasswordFormState(),
                credentialsProvider = { accountViewModel.credentials },
                destination = AccountRoute.entries.find { it.value == customAction },
                orderId = orderCode,
                onLogout = accountViewModel::logout,
                onOpenStores = { accountViewModel.getUserLocation() },
                onOpenLocationSettings = ::openLocationSettings,
                onOpenOneTrust = {},
                onOpenLanguageSettings = ::openLocaleSettings,
                onOpenNotificationsSettings = {
                    if (SDK_INT >= Build.VERSION_CODES.O) {
                        // Below API 26 this callback does nothing.
                        openNotificationSettings()
                    }
                },
                onUpdateEmail = {
                    accountViewModel.updateEmail(requireContext())
                },
                onUpdatePassword = accountViewModel::updatePassword,
                onUpdatePersonalData = accountViewModel::updatePersonalData,
                onReloadPersonalData = accountViewModel::reloadUserData,
                onSuggestAddress = accountViewModel::getSuggestedAddress,
                onDeleteAccount = accountViewModel::deleteAccount,
                onToggleConsent = accountViewModel::saveConsent,
                torteNiaFormState = formState.value,
                torteNiaFormStepUseCase = torteNiaViewModel.joinFormSubmitter,
                onTorteNiaBirthDateCheck = torteNiaViewModel::setBirthDate,
                onTorteNiaBirthDateSelected = torteNiaViewModel::updateStageFromDate,
                onTorteNiaReset = torteNiaViewModel::resetState,
                onTorteNiaSubmitted = torteNiaViewModel::goToNextStep,
                onTorteNiaRemove = torteNiaViewModel::removeChild,
                onTorteNiaUpdated = torteNiaViewModel::reloadChildren,
                onNavigateToMyKVPage = {
                    findNavController().navigateClearingStack(R.id.home_fragment)
                },
                torteNiaEditChildFormStepUseCase = torteNiaViewModel.childrenForm,
                torteNiaEditExpectedChildFormStepUseCase = torteNiaViewModel.expectedChildren,
                torteNiaEditBornChildFormUseCase = torteNiaViewModel.bornChild,
                onEditChild = torteNiaViewModel::openEditChildForm,
                onEditExpectedChild = torteNiaViewModel::openPregnancyForm,
                onUpdateChild = torteNiaViewModel::updateChild,
                onUpdateExpectedChild = torteNiaViewModel::updateExpectedChild,
                onUpdateBornChild = torteNiaViewModel::updateBornChild,
                onTorteNiaOptOut = torteNiaViewModel::optOutTorteNia,
                onForgottenPassword = {
                    findNavController().navigateTo(R.id.resetPasswordFragment)
                },
                onSubmitLoyaltyPoints = accountViewModel::submitLoyaltyPoints,
                onMedGuideClick = {
                    findNavController().navigateTo(R.id.action_global_MFAHealthProSettingsFragment)
                },
                onOpenCustomerService = {
                    urlManager.openCustomerService(activity)
                },
                onShowInvoice = { serviceUrl ->
                    findNavController().navigate(
                        R.id.pharmacyServiceFragment,
                        bundleOf(
                            "uri" to serviceUrl,
                            "cookieUrl" to CookieManager.getInstance().getCookie(serviceUrl)
                        )
                    )
                },
                onOpenExternalBrowser = { url ->
                    urlManager.openUrl(requireActivity(), url)
                },
                onBackHome = {
                    findNavController().navigateUp()
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the system settings pages opened above,
        // so the shared membership state is reloaded each time.
        becomeMemberViewModel.refresh()
    }
}
