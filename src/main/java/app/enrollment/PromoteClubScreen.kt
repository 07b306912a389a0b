/*
 * Lays out a full-screen page: a toolbar whose back action calls onClickBack, then a padded
 * column. The column holds a greeting title, the membership description and a full-width join
 * button that calls onClickCta. The screen keeps no state, so both actions are left to the caller.
 */
package app.enrollment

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
import app.ui.common.AppToolbar
import app.ui.common.KVButtonPrimary
import nl.brisavio.customer.app.R
import theme.AppColors

/** Asks a signed-in customer who is not a club member to join; [firstName] greets them when known. */
@Composable
fun PromoteClubScreen(
    firstName: String?,
    onClickCta: () -> Unit,
    onClickBack: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        // The toolbar sits outside the padded column, so it keeps the full screen width.
        AppToolbar(onBackClick = onClickBack)
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null, empty or blank name such as "  " takes the plain title. Any other name is
            // passed as the format argument of the named title.
            Text(
                text = if (firstName.isNullOrBlank()) stringResource(R.string.promote_club_title)
                else stringResource(R.string.promote_club_title_named, firstName),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.textColor(),
            )
            Text(stringResource(R.string.enrollment_form_description), fontSize = 16.sp, color = AppColors.textColor())
            KVButtonPrimary(text = stringResource(R.string.welcome_become_member), modifier = Modifier.fillMaxWidth(), onClick = onClickCta)
        }
    }
}
