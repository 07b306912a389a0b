package app.ui.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.enrollment.BecomeMemberState
import app.enrollment.RequestState
import app.ui.common.KVButtonPrimary
import theme.AppColors

/**
 * What the welcome sheet shows a customer who is not signed in: why to sign in, and a button that
 * leads to signing in or registering ([onLoginSubmit]; only while [shouldSubmit]). Once the
 * enrolment in [state] is done, [onAlreadySubmitted] closes the sheet.
 */
@Composable
fun WelcomeSheetContent(
    modifier: Modifier = Modifier,
    state: BecomeMemberState,
    shouldSubmit: Boolean,
    onLoginSubmit: () -> Unit,
    onAlreadySubmitted: () -> Unit,
) {
    LaunchedEffect(state.request) {
        if (state.request == RequestState.ACTIVATED) onAlreadySubmitted()
    }
    Column(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.welcome_title), fontSize = 21.sp, fontWeight = FontWeight.Bold, color = AppColors.textColor())
        Text(stringResource(R.string.cross_device_sync_description), fontSize = 16.sp, color = AppColors.textColor())
        state.errorMsg?.let { Text(it, fontSize = 14.sp, color = AppColors.error) }
        KVButtonPrimary(
            text = stringResource(R.string.log_in),
            modifier = Modifier.fillMaxWidth(),
            enabled = shouldSubmit,
            onClick = onLoginSubmit,
        )
    }
}
