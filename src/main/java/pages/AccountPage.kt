/*
 * Renders the account menu as a lazy list below a toolbar, with a sign-out dialog and a brief
 * logged-out banner drawn over it. Two remembered flags drive those overlays: the sign-out row's
 * action sets the dialog flag and either dialog button clears it, while confirming sets the banner
 * flag, which a timed effect clears. Row types with their own look are drawn here; every other row
 * is drawn by PrivacyItemContent.
 */
package pages

import addpoints.PrivacyItemContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.account.AccountAction
import app.account.AccountFooter
import app.account.AccountHostSingletons
import app.account.AccountLoginItem
import app.account.AccountSpacer
import app.account.AccountUiState
import app.account.navigate
import app.ui.common.AppToolbar
import app.ui.common.DoubleButtonDialog
import app.ui.common.PrimaryButton
import kotlinx.coroutines.delay
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies

/**
 * The account tab's first page: the menu the view model built for a guest, an enrolling user or a
 * member (uiState.accountItems). Each row's action goes through [AccountAction.navigate]; signing
 * out asks first and then shows the logout confirmation for a few seconds.
 */
@Composable
fun AccountPage(
    uiState: AccountUiState,
    navController: NavController,
    navHostController: NavHostController,
    onOpenLanguageSettings: () -> Unit,
    onOpenLocationSettings: () -> Unit,
    onOpenStores: () -> Unit,
    onOpenCustomerService: () -> Unit,
    onLogout: () -> Unit,
    onOpenUrl: (String) -> Unit,
) {
    // These flags live only in this composition; remember, unlike rememberSaveable, loses them on
    // a configuration change.
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showLoggedOut by remember { mutableStateOf(false) }
    // Null items leave only the toolbar on screen.
    val items = uiState.accountItems ?: emptyList()

    // One handler shared by all rows; it hands navigate a callback that opens the dialog, so the
    // sign-out row asks before onLogout is called.
    val onItemClick: (AccountAction) -> Unit = { action ->
        action.navigate(
            uiState,
            navController,
            navHostController,
            onShowLogoutDialog = { showLogoutDialog = true },
            onOpenLocationSettings = onOpenLocationSettings,
            onOpenLanguageSettings = onOpenLanguageSettings,
            onOpenStores = onOpenStores,
            onOpenCustomerService = onOpenCustomerService,
            onOpenExternalBrowser = onOpenUrl
        )
    }

    // Keyed on the flag, so the effect restarts on each change: when it turns true it waits 3000
    // ms, then clears it, hiding the banner.
    LaunchedEffect(showLoggedOut) {
        if (showLoggedOut) {
            delay(3000)
            showLoggedOut = false
        }
    }

    // The Box lets the dialog and the banner draw over the menu; later children sit on top.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            AppToolbar(title = stringResource(R.string.account_title), backIcon = null)
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are built by index because the fallback renderer needs the whole list and
                // the position.
                items(count = items.size) { idx ->
                    when (val item = items[idx]) {
                        is AccountLoginItem -> PrimaryButton(
                            text = stringResource(R.string.login_button),
                            style = TextStyle(
                                fontFamily = FontFamilies.appFont(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            modifier = Modifier.fillMaxWidth().padding(16.dp)
                        ) { item.action?.let(onItemClick) }

                        is AccountFooter -> Text(
                            text = item.title ?: "",
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            textAlign = TextAlign.Center,
                            style = TextStyle(fontSize = 12.sp, color = AppColors.primaryText())
                        )

                        // Matched by equality to the object, not by type.
                        AccountSpacer -> Spacer(modifier = Modifier.height(32.dp))

                        else -> PrivacyItemContent(items, onItemClick).renderItem(this, idx)
                    }
                }
            }
        }

        // The dialog exists only while the flag is true; confirming closes it, calls onLogout,
        // then starts the banner.
        if (showLogoutDialog) {
            DoubleButtonDialog(
                title = stringResource(R.string.signout),
                text = stringResource(R.string.account2_logout_question),
                confirmText = stringResource(R.string.signout),
                dismissText = stringResource(R.string.cancel),
                onDismiss = { showLogoutDialog = false },
                onConfirm = {
                    showLogoutDialog = false
                    onLogout()
                    showLoggedOut = true
                }
            )
        }

        // The banner's content comes from AccountHostSingletons; it animates in and out at the top
        // centre as the flag changes.
        AnimatedVisibility(
            visible = showLoggedOut,
            modifier = Modifier.align(Alignment.TopCenter),
            content = AccountHostSingletons.accountHostLambda
        )
    }
}
