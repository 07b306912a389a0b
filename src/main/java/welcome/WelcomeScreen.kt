package welcome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KVButtonPrimary
import app.ui.common.KVButtonSecondary
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.ui.main.LoginUiState
import theme.AppColors

/** The first screen after install: become a member, or skip to the shop. */
@Composable
fun WelcomeScreen(
    uiState: LoginUiState,
    onBecomeMember: () -> Unit,
    onSkip: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.backgroundColor()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, androidx.compose.ui.Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.welcome_title), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = AppColors.textColor())
        Text(stringResource(R.string.welcome_description), fontSize = 16.sp, color = AppColors.textColor())
        uiState.error?.message?.let { Text(it, color = AppColors.error) }
        KVButtonPrimary(text = stringResource(R.string.welcome_become_member), modifier = Modifier.fillMaxWidth(), enabled = !uiState.isLoading, onClick = onBecomeMember)
        KVButtonSecondary(text = stringResource(R.string.welcome_skip), modifier = Modifier.fillMaxWidth(), onClick = onSkip)
    }
}
