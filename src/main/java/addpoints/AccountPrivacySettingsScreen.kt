/*
 * Shows the privacy settings list under a large toolbar whose back action pops the navigation back
 * stack. PrivacyItemContent draws each row and passes clicked menu actions to onItemClick. The
 * list's content types come from PrivacyItemMapper wrapping PrivacyItemKeyFunction.
 */
package addpoints

import app.account.AccountAction
import app.account.AccountItem
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.page.Page
import app.ui.common.KVToolbarLarge
import nl.brisavio.customer.app.R
import theme.AppColors
import analytics.AnalyticsTracker

@Composable
fun AccountPrivacySettingsScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    privacyItems: List<AccountItem>,
    onItemClick: (AccountAction) -> Unit
) {
    // Keying on Unit sends the page view once, when the screen enters composition, and not again
    // on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.AppSettingsScreen())
    }
    
    Scaffold(
        modifier = modifier,
        topBar = {
            Column(horizontalAlignment = Alignment.Start) {
                KVToolbarLarge(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.settings_privacy_title),
                    textColor = AppColors.primaryText(),
                    onBack = { navController.popBackStack() }
                )
            }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            // With key = null, rows are keyed by position. PrivacyItemKeyFunction returns null for
            // every item, so every row gets the same content type and the lazy list can reuse
            // compositions across rows.
            items(
                count = privacyItems.size,
                key = null,
                contentType = PrivacyItemMapper(PrivacyItemKeyFunction, privacyItems)
            ) { idx ->
                PrivacyItemContent(privacyItems, onItemClick).renderItem(this, idx)
            }
        }
    }
}
