/*
 * Shows a password login screen in Compose: the typed password is kept locally, and loading, error
 * and navigation come from the caller's LoginUiState and callbacks. On first composition it tracks
 * one page view, choosing the checkout-member page when isCheckoutMember is true. While loading,
 * it shows a spinner and disables both the field and the login button. Otherwise a non-null error
 * is tracked as an error page and, when it has no retry destination, shown as an inline toast. The
 * login button hands the current password to onLogin.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import analytics.AnalyticsTracker as Analytics
import app.ui.common.AppToolbar
import app.ui.common.KVButtonPrimary
import app.ui.common.KVErrorToast
import app.ui.common.Loading
import app.ui.common.ToolbarItem
import app.ui.utils.clickableRippleEffect
import app.page.Page
import app.ui.form.PasswordField
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.app.ui.main.LoginUiState

@Composable
fun LoginPasswordScreen(
    state: LoginUiState,
    isCheckoutMember: Boolean = false,
    onLogin: (String) -> Unit = {},
    onForgotPassword: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onOpenCustomerService: () -> Unit,
) {
    // Kept with remember, so the text survives recomposition but resets when the screen leaves
    // composition; nothing here clears it after a login attempt.
    var password by remember { mutableStateOf("") }

    // Keyed on Unit, this runs once per entry into composition, so later changes to loading or
    // error state do not log a second page view.
    LaunchedEffect(Unit) {
        if (isCheckoutMember.not()) {
            Analytics.track(Page.LoginPage())
        } else {
            Analytics.track(Page.CheckoutMemberLoginPage())
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxWidth(),
        topBar = {
            AppToolbar(
                items = listOf(
                    ToolbarItem(
                        icon = painterResource(
                            id = R.drawable.ic_outline_message_24,
                        ),
                        action = onOpenCustomerService,
                    ),
                ),
                onBackClick = onBackClick,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .background(color = Color.White)
                .padding(paddingValues = paddingValues)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Loading and error display are exclusive: while isLoading is true, any error in the
            // state is neither shown nor tracked.
            if (state.isLoading) {
                Loading(modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
            } else {
                // An error with a retryDestination gets no toast, but it is still tracked by the
                // effect below.
                state.error?.let { error ->
                    if (error.retryDestination == null) {
                        // Because visible is fixed to true and onDismiss does nothing, the toast
                        // stays up for as long as state.error is non-null and loading is false.
                        KVErrorToast(
                            text = error.message,
                            visible = true,
                            onDismiss = {},
                            horizontalPadding = 0.dp,
                            verticalPadding = 16.dp,
                        )
                    }
                    // This effect enters composition with the error branch. It logs once while
                    // that branch stays composed, but a loading phase between two errors removes
                    // and re-adds it, so the next error logs again.
                    LaunchedEffect(Unit) {
                        Analytics.track(Page.LoginErrorPage())
                    }
                }
            }

            Text(
                text = stringResource(id = R.string.login_title),
                modifier = Modifier.padding(all = 16.dp),
                style = TextStyle(
                    color = AppColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight(800),
                    fontFamily = FontFamilies.heading, lineHeight = 30.sp,
                ),
            )

            Text(
                text = stringResource(id = R.string.email),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(
                    color = AppColors.textPrimary, fontSize = 21.sp, fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.body, lineHeight = 24.sp,
                ),
            )

            // The second argument of onTextChanged is ignored. Tying enabled to isLoading blocks
            // typing while a request is in flight.
            PasswordField(
                text = password,
                label = stringResource(id = R.string.login_password_placeholder),
                enabled = state.isLoading.not(),
                modifier = Modifier.padding(horizontal = 16.dp),
                onTextChanged = { value, _ -> password = value },
            )

            // The click modifier comes before the padding, so the padded area also counts as part
            // of the tap target.
            Text(
                text = stringResource(id = R.string.forgot_password),
                modifier = Modifier
                    .clickableRippleEffect(onClick = onForgotPassword)
                    .padding(horizontal = 16.dp, vertical = 32.dp),
                style = TextStyle(
                    color = AppColors.textLink, fontSize = 16.sp, fontWeight = FontWeight(400),
                    fontFamily = FontFamilies.body, lineHeight = 20.sp, textDecoration = TextDecoration.Underline,
                ),
            )

            // The button is enabled only when the password has a non-whitespace character and
            // nothing is loading. For example, "   " keeps it disabled, while "abc" with isLoading
            // false enables it. The password is passed to onLogin untrimmed.
            KVButtonPrimary(
                text = stringResource(id = R.string.login_button),
                textStyle = TextStyle(
                    color = AppColors.onPrimary, fontSize = 21.sp, fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.body, lineHeight = 24.sp,
                ),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                onClick = { onLogin(password) },
                enabled = password.isBlank().not() && state.isLoading.not(),
                icon = painterResource(id = R.drawable.ic_login),
            )
        }
    }
}
