package ui.tortenia.optout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.AppToolbar
import app.ui.common.Loading
import app.ui.common.PrimaryButton
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies
import tortenia.TorteNiaState

/**
 * Leaving the baby club: explains what opting out does and asks for it once. When the view model
 * reports the opt-out done (isOptOut true) the screen closes through [onBack].
 */
@Composable
fun TorteNiaOptOutScreen(
    torteNiaState: TorteNiaState,
    onTorteNiaOptOut: () -> Unit,
    onBack: () -> Unit,
) {
    LaunchedEffect(torteNiaState.isOptOut) {
        if (torteNiaState.isOptOut == true) {
            onBack()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        AppToolbar(title = stringResource(R.string.tortenia_logout_title), onBackClick = onBack)
        Text(
            text = stringResource(R.string.tortenia_logout_body),
            modifier = Modifier.padding(16.dp),
            style = TextStyle(
                fontFamily = FontFamilies.primary(),
                fontSize = 16.sp,
                color = AppColors.textPrimary(),
                lineHeight = 20.sp
            )
        )
        Spacer(modifier = Modifier.height(16.dp))
        if (torteNiaState.isLoading) {
            Loading(modifier = Modifier.fillMaxWidth())
        } else {
            PrimaryButton(
                text = stringResource(R.string.account2_tortenia_opt_out),
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                onClick = onTorteNiaOptOut
            )
        }
    }
}
