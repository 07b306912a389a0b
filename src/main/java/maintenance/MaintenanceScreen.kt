/*
 * Chooses and draws the maintenance notice for a given MaintenanceType. maintenanceScreen switches
 * on the type: the Black Friday notice gets both the retry and the URL callbacks, and the
 * regular-season notice gets only retry. The regular-season layout is a Scaffold whose column
 * holds a title, a message and a retry button, centred as a group.
 */
package maintenance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.KVButtonPrimary
import nl.brisavio.customer.app.R
import theme.AppColors
import theme.FontFamilies

/** The maintenance notices; the configuration's "MaintenanceType" names one exactly. */
enum class MaintenanceType { REGULAR_SEASON, BLACK_FRIDAY }

/** The maintenance notice of [maintenanceType]: retry goes back to the splash, the chat link opens its URL. */
@Composable
fun maintenanceScreen(
    maintenanceType: MaintenanceType,
    onGoToSplashClick: () -> Unit,
    onCallingCenterClick: (String) -> Unit,
) {
    when (maintenanceType) {
        // The Black Friday notice fills the screen and gets the URL callback for its chat link.
        MaintenanceType.BLACK_FRIDAY -> BlackFridayMaintenanceScreen(
            modifier = Modifier.fillMaxSize(),
            onRetry = onGoToSplashClick,
            onOpenUrl = onCallingCenterClick,
        )
        MaintenanceType.REGULAR_SEASON -> RegularSeasonMaintenanceScreen(onRetry = onGoToSplashClick)
    }
}

@Composable
private fun RegularSeasonMaintenanceScreen(onRetry: () -> Unit) {
    // The top bar comes from RegularSeasonMaintenanceSingletons.surfaceContent. The body column
    // fills the rest and applies the Scaffold's inner padding before its own 16 dp.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = RegularSeasonMaintenanceSingletons.surfaceContent,
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With spacedBy and CenterVertically, the column keeps 16 dp between the title,
            // message and button and centres the whole group vertically.
            Text(
                text = stringResource(R.string.maintenance_title),
                fontFamily = FontFamilies.primary(),
                fontSize = 24.sp,
                fontWeight = FontWeight(700),
                color = AppColors.textPrimary(),
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.maintenance_message),
                fontFamily = FontFamilies.primary(),
                fontSize = 16.sp,
                color = AppColors.textPrimary(),
                textAlign = TextAlign.Center,
            )
            // Retry only calls onRetry; going back to the splash is up to the caller.
            KVButtonPrimary(text = stringResource(R.string.maintenance_retry_button_title), onClick = onRetry)
        }
    }
}
