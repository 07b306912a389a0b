/*
 * Sends an AccountAction to the screen or handler that serves it. Some actions go through the
 * fragment NavController by resource id and others through the Compose NavHostController by string
 * route. The rest go to optional caller callbacks, or become a URL passed to the required browser
 * callback. The AccountUiState is read only in the TORTENIA case, where the membership and login
 * flags choose the target.
 */
package app.account

import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.di.AppConfigKey
import app.ext.navigateTo
import app.product.feature.Destination
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.credentials.registration.RegistrationFragment
import nl.brisavio.customer.app.ui.enrollment.BecomeMemberFragment

/**
 * A callback left null makes its action do nothing, since each one is called through a safe call.
 * Only onOpenExternalBrowser is required, because the three legal-link actions always need it.
 */
fun AccountAction.navigate(
    uiState: AccountUiState,
    navController: NavController,
    composeNavController: NavHostController,
    onShowLogoutDialog: (() -> Unit)? = null,
    onOpenLocationSettings: (() -> Unit)? = null,
    onOpenOneTrust: (() -> Unit)? = null,
    onOpenLanguageSettings: (() -> Unit)? = null,
    onOpenNotificationsSettings: (() -> Unit)? = null,
    onOpenStores: (() -> Unit)? = null,
    onOpenCustomerService: (() -> Unit)? = null,
    onOpenExternalBrowser: (url: String) -> Unit
) {
    // Every AccountAction entry has its own branch here, so a new entry needs a matching branch as
    // well.
    when (this) {
        AccountAction.LOGIN -> navController.navigateTo(
            R.id.navigation_registration,
            RegistrationFragment.newArguments(destination = Destination.Account)
        )

        // Each string route must match a destination registered on the Compose navigation graph,
        // or navigate throws at runtime.
        AccountAction.ORDERS -> composeNavController.navigate("ORDERS")

        AccountAction.FAVORITES -> navController.navigateTo(R.id.wishList)

        AccountAction.MYCARD -> navController.navigateTo(R.id.myCardFragment)

        AccountAction.ADD_POINTS -> composeNavController.navigate("ADD_POINTS")

        AccountAction.TORTENIA -> {
            // The flags are compared with == true, so null counts as false. A member opens the
            // TorteNia screen, and a logged-in non-member goes to enrollment with TorteNia as the
            // destination. A signed-out user gets no navigation at all. Both paths pop back to
            // accountFragment but keep it on the stack, because inclusive is false.
            if (uiState.isMemberUser == true) {
                navController.navigateTo(
                    R.id.torteNiaFragment,
                    navOptionsBuilder = NavOptions.Builder().setPopUpTo(R.id.accountFragment, false)
                )
            } else if (uiState.isLoggedUser == true) {
                navController.navigateTo(
                    R.id.navigation_enrollment_home,
                    BecomeMemberFragment.BundleFactory(destination = Destination.TorteNia),
                    NavOptions.Builder().setPopUpTo(R.id.accountFragment, false)
                )
            }
        }

        AccountAction.CUSTOMER_SERVICE -> onOpenCustomerService?.invoke()

        AccountAction.STORES -> onOpenStores?.invoke()

        AccountAction.PERSONAL_INFO -> composeNavController.navigate("PERSONAL_DETAILS")

        AccountAction.USER_PREFERENCES -> composeNavController.navigate("USER_PREFERENCES")

        AccountAction.PRIVACY_SETTINGS -> composeNavController.navigate("ACCOUNT_PRIVACY")

        AccountAction.ACCOUNT_CONDITIONS -> composeNavController.navigate("ACCOUNT_TERMS_CONDITIONS")

        AccountAction.LOGOUT -> onShowLogoutDialog?.invoke()

        AccountAction.PUSH_NOTIFICATIONS -> onOpenNotificationsSettings?.invoke()

        AccountAction.LOCATION -> onOpenLocationSettings?.invoke()

        AccountAction.COOKIE -> onOpenOneTrust?.invoke()

        AccountAction.LANGUAGE -> onOpenLanguageSettings?.invoke()

        // The URL is the WebViewBaseURL config value joined directly to the path value with no
        // separator added. TERMS_AND_CONDITIONS and DISCLAIMER follow the same pattern.
        AccountAction.PRIVACY -> onOpenExternalBrowser("${KVApp.get().getConfigValue<String>(AppConfigKey.WebViewBaseURL)}${KVApp.get().getConfigValue<String>(AppConfigKey.PrivacyPolicyURLPath)}")

        AccountAction.TERMS_AND_CONDITIONS -> onOpenExternalBrowser("${KVApp.get().getConfigValue<String>(AppConfigKey.WebViewBaseURL)}${KVApp.get().getConfigValue<String>(AppConfigKey.TermsAndConditionsURLPath)}")

        AccountAction.DISCLAIMER -> onOpenExternalBrowser("${KVApp.get().getConfigValue<String>(AppConfigKey.WebViewBaseURL)}${KVApp.get().getConfigValue<String>(AppConfigKey.LegalInfoURLPath)}")

        // Unlike the TorteNia enrollment path, this one passes Destination.Account and sets no
        // pop-up option.
        AccountAction.ENROLL -> navController.navigateTo(
            R.id.navigation_enrollment_home,
            BecomeMemberFragment.BundleFactory(destination = Destination.Account)
        )
    }
}
