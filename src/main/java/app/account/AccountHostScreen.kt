/*
 * Hosts the account area in its own nested navigation graph. It routes between the account page,
 * the privacy and terms lists, preferences, personal details, the opt-out screen, points entry,
 * the store finder and order history. All data arrives through uiState, preferencesState and
 * torteNiaState, and user actions leave through callbacks, so the screen keeps only a few local
 * flags for dialogs and a pending store request. The stores lambda and the effect keyed on
 * userPosition share the storesRequested flag to open the store finder either at once or after a
 * position arrives. The deletion sheet and the loading indicators are stacked above the graph
 * inside one Box.
 */
package app.account

import analytics.AnalyticsTracker
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import tortenia.TorteNiaJoinState
import tortenia.TorteNiaState
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import com.gartetra.asw.consumer2.network.model.user.Child
import com.gartetra.asw.consumer2.utils.Credentials
import components.AppNavHost
import app.ui.common.Loading
import app.ui.common.SingleButtonDialog
import app.account.deletion.AccountDeletionSheet
import app.page.Page
import app.ui.form.FormStepUseCase
import app.ui.form.FormUseCase
import ui.tortenia.optout.TorteNiaOptOutScreen
import app.ui.orders.OrderHistoryNavHostComposable
import pages.AccountPage
import addpoints.AddPointsScreen
import addpoints.AccountPrivacySettingsScreen
import addpoints.AccountUserPreferencesScreen
import accountdetails.AccountPersonalDetailsScreen
import app.stores.finder.StoreFinderHostScreen

/**
 * Returns true only when ACCESS_FINE_LOCATION is currently granted, so coarse location alone
 * yields false.
 */
private fun hasFineLocationPermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Renders from the passed states and forwards events instead of changing account data itself.
 * destination only chooses the first route shown, and orderId is handed unchanged to the order
 * history graph.
 */
@Composable
fun AccountHostScreen(
    navController: NavController,
    uiState: AccountUiState,
    preferencesState: PreferencesState,
    torteNiaState: TorteNiaState,
    accountFormStepUseCase: FormStepUseCase,
    pointsFormStepUseCase: FormStepUseCase,
    editEmailFormStepUseCase: FormStepUseCase,
    editPasswordFormStepUseCase: FormStepUseCase,
    credentialsProvider: () -> Credentials?,
    destination: AccountRoute? = null,
    orderId: String? = null,
    onLogout: () -> Unit,
    onOpenStores: () -> Unit,
    onOpenLocationSettings: () -> Unit,
    onOpenOneTrust: () -> Unit,
    onOpenLanguageSettings: () -> Unit,
    onOpenNotificationsSettings: () -> Unit,
    onUpdateEmail: () -> Unit,
    onUpdatePassword: () -> Unit,
    onUpdatePersonalData: () -> Unit,
    onReloadPersonalData: () -> Unit,
    onSuggestAddress: () -> Unit,
    onDeleteAccount: () -> Unit,
    onToggleConsent: (ConsentTemplate) -> Unit,
    torteNiaFormState: TorteNiaJoinState?,
    torteNiaFormStepUseCase: FormStepUseCase?,
    onTorteNiaBirthDateCheck: (String) -> Unit,
    onTorteNiaBirthDateSelected: () -> Unit,
    onTorteNiaReset: () -> Unit,
    onTorteNiaSubmitted: () -> Unit,
    onTorteNiaRemove: (Child) -> Unit,
    onTorteNiaUpdated: () -> Unit = {},
    onTorteNiaDismissed: () -> Unit = {},
    onNavigateToMyKVPage: () -> Unit,
    torteNiaEditChildFormStepUseCase: FormStepUseCase,
    torteNiaEditExpectedChildFormStepUseCase: FormStepUseCase,
    torteNiaEditBornChildFormUseCase: FormUseCase,
    onEditChild: (Child) -> Unit,
    onEditExpectedChild: (TorteNiaState.Pregnancy) -> Unit,
    onUpdateChild: (Child) -> Unit,
    onUpdateExpectedChild: () -> Unit,
    onUpdateBornChild: () -> Unit,
    onTorteNiaOptOut: () -> Unit,
    onForgottenPassword: () -> Unit,
    onSubmitLoyaltyPoints: () -> Unit,
    onMedGuideClick: () -> Unit,
    onOpenCustomerService: () -> Unit,
    onShowInvoice: (url: String) -> Unit,
    onOpenExternalBrowser: (url: String) -> Unit,
    onBackHome: () -> Unit
) {
    // This controller is separate from navController. It drives only the routes declared in the
    // AppNavHost below, while navController is handed on to AccountPage and
    // AccountAction.navigate.
    val navHostController = rememberNavController()

    val context = LocalContext.current

    // These flags survive recomposition through remember but reset when this composable leaves
    // composition.
    var showComingSoonAlert by remember { mutableStateOf(false) }
    var showDeleteAccountDialog by remember { mutableStateOf(false) }
    // Set when the user asked for stores while permission was granted but no position was known
    // yet. The effect keyed on userPosition consumes it.
    var storesRequested by remember { mutableStateOf(false) }

    // Keyed on Unit, so the page view is tracked once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.AccountProfilePage())
    }

    // Open the store finder once a user position is known after stores were requested
    LaunchedEffect(uiState.userPosition) {
        // Both conditions are needed. A position update without a pending request must not
        // navigate, and a pending request waits until the position is non-null. Clearing the flag
        // before navigating keeps later position changes from opening the finder a second time.
        if (storesRequested && uiState.userPosition != null) {
            storesRequested = false
            navHostController.navigate("STORES")
        }
    }

    // Shared by the privacy and terms routes, so both lists hand their item actions to
    // AccountAction.navigate with the same set of outward callbacks. The browser callback is
    // wrapped in a lambda rather than passed as the parameter itself.
    val onAccountAction: (AccountAction) -> Unit = { action ->
        action.navigate(
            uiState,
            navController,
            navHostController,
            onOpenLocationSettings = onOpenLocationSettings,
            onOpenOneTrust = onOpenOneTrust,
            onOpenLanguageSettings = onOpenLanguageSettings,
            onOpenNotificationsSettings = onOpenNotificationsSettings,
            onOpenCustomerService = onOpenCustomerService,
            onOpenExternalBrowser = { url -> onOpenExternalBrowser(url) }
        )
    }

    // Holds a check rather than a cached Boolean. The permission is therefore read at the moment
    // the stores entry is tapped, and a grant made after this screen appeared is seen.
    var locationPermissionRequest by remember {
        mutableStateOf<() -> Boolean>(
            { hasFineLocationPermission(context) }
        )
    }

    Box {
        // Example: destination ORDER_DETAILS starts the graph at ORDERS, while null or any other
        // route starts at ACCOUNT_PAGE.
        val startDestination = when (destination) {
            AccountRoute.ORDER_DETAILS -> "ORDERS"
            else -> "ACCOUNT_PAGE"
        }

        AppNavHost(navHostController, startDestination, Modifier.fillMaxSize()) {
            composable("ACCOUNT_PAGE") {
                AccountPage(
                    uiState,
                    navController,
                    navHostController,
                    onOpenLanguageSettings,
                    onOpenLocationSettings,
                    {
                        // With location permission but no known position, stores are opened externally
                        if (locationPermissionRequest()) {
                            // Worked cases: permission granted and position known navigates at
                            // once. Permission granted but position null sets storesRequested and
                            // calls onOpenStores, and the effect above navigates once a position
                            // arrives. Permission denied navigates directly, and the finder
                            // receives whatever uiState.userPosition holds.
                            if (uiState.userPosition != null) {
                                navHostController.navigate("STORES")
                            } else {
                                storesRequested = true
                                onOpenStores()
                            }
                        } else {
                            navHostController.navigate("STORES")
                        }
                    },
                    onOpenCustomerService,
                    onLogout,
                    { url -> onOpenExternalBrowser(url) }
                )
            }

            // Privacy and terms reuse the same list screen and differ only in the item source. A
            // null list from uiState renders as an empty one.
            composable("ACCOUNT_PRIVACY") {
                AccountPrivacySettingsScreen(
                    Modifier.fillMaxSize(),
                    navHostController,
                    uiState.privacyItems ?: emptyList(),
                    onAccountAction
                )
            }

            composable("ACCOUNT_TERMS_CONDITIONS") {
                AccountPrivacySettingsScreen(
                    Modifier.fillMaxSize(),
                    navHostController,
                    uiState.termsAndConditionsItems ?: emptyList(),
                    onAccountAction
                )
            }

            // The back action pops this nested graph rather than the outer navController.
            composable("USER_PREFERENCES") {
                AccountUserPreferencesScreen(
                    preferencesState,
                    onToggleConsent,
                    navHostController::popBackStack
                )
            }

            // Delete account does not call onDeleteAccount here. It only raises the flag that
            // shows the deletion sheet below. The lambdas taking a nullable child or pregnancy
            // drop null values, so the outer callbacks receive only non-null arguments. Opt-out
            // navigates within this graph to BABY_CLUB_OPT_OUT.
            composable("PERSONAL_DETAILS") {
                AccountPersonalDetailsScreen(
                    torteNiaState,
                    accountFormStepUseCase,
                    editEmailFormStepUseCase,
                    editPasswordFormStepUseCase,
                    credentialsProvider,
                    navHostController::popBackStack,
                    onUpdateEmail,
                    onUpdatePassword,
                    onUpdatePersonalData,
                    onReloadPersonalData,
                    onSuggestAddress,
                    { showDeleteAccountDialog = true },
                    torteNiaFormState,
                    torteNiaFormStepUseCase,
                    onTorteNiaBirthDateCheck,
                    onTorteNiaBirthDateSelected,
                    onTorteNiaReset,
                    onTorteNiaSubmitted,
                    { child -> child?.let(onTorteNiaRemove) },
                    onTorteNiaUpdated,
                    onTorteNiaDismissed,
                    onNavigateToMyKVPage,
                    torteNiaEditChildFormStepUseCase,
                    torteNiaEditExpectedChildFormStepUseCase,
                    torteNiaEditBornChildFormUseCase,
                    { child -> child?.let(onEditChild) },
                    { pregnancy -> pregnancy?.let(onEditExpectedChild) },
                    { child -> child?.let(onUpdateChild) },
                    onUpdateExpectedChild,
                    onUpdateBornChild,
                    { navHostController.navigate("BABY_CLUB_OPT_OUT") },
                    onForgottenPassword
                )
            }

            composable("BABY_CLUB_OPT_OUT") {
                TorteNiaOptOutScreen(
                    torteNiaState,
                    onTorteNiaOptOut,
                    {
                        // The opt-out route is popped first. onTorteNiaUpdated then runs only when
                        // isOptOut is exactly true, so null counts as not opted out.
                        navHostController.popBackStack()
                        if (torteNiaState.isOptOut == true) {
                            onTorteNiaUpdated()
                        }
                    }
                )
            }

            // Closing the points screen pops this nested graph and returns to the route that
            // opened it. The submit callback goes straight to the caller.
            composable("ADD_POINTS") {
                AddPointsScreen(
                    pointsFormStepUseCase,
                    { navHostController.popBackStack() },
                    onSubmitLoyaltyPoints
                )
            }

            // uiState.userPosition is read at composition, so the finder receives a new position
            // whenever uiState changes while it is shown.
            composable("STORES") {
                StoreFinderHostScreen(
                    modifier = Modifier.fillMaxSize(),
                    userPosition = uiState.userPosition,
                    onBack = { navHostController.popBackStack() },
                    onMedGuideClick = onMedGuideClick
                )
            }

            composable("ORDERS") {
                // The back action pops this nested graph. The customer service, invoice and home
                // callbacks pass straight through to the caller.
                OrderHistoryNavHostComposable(
                    Modifier.fillMaxSize(),
                    { navHostController.popBackStack() },
                    orderId,
                    onOpenCustomerService,
                    onShowInvoice,
                    onBackHome
                )
            }
        }

        if (showComingSoonAlert) {
            SingleButtonDialog(
                Modifier,
                stringResource(2131952360),
                "Coming soon\u2122",
                "OK"
            ) { showComingSoonAlert = false }
        }

        // The deletion sheet is withheld while a position fetch runs. showDeleteAccountDialog
        // stays true meanwhile, so the sheet reappears once isFetchingPosition turns false, unless
        // it was dismissed.
        if (showDeleteAccountDialog && !uiState.isFetchingPosition) {
            AccountDeletionSheet(
                onDismiss = { showDeleteAccountDialog = false },
                onDeleteAccount = onDeleteAccount
            )
        }

        // Overlays are drawn in declaration order inside the Box, so this loader sits above the
        // navigation graph and the deletion sheet.
        AnimatedVisibility(visible = uiState.isFetchingPosition) {
            Loading(modifier = Modifier.fillMaxSize())
        }

        // isLoading is nullable, and only an exact true shows the dimmed 40 dp loader, so null
        // behaves like false. This loader and the one above can show together when a fetch and a
        // load overlap.
        if (uiState.isLoading == true) {
            Loading(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f)),
                size = 40.dp
            )
        }
    }
}
