/*
 * Shows the state of linking a card in a centred, full-width column with 24dp padding. The caller
 * switches between the two states with isActivating: a spinner with a waiting text, or only the
 * confirmation text.
 */
package activation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.Loading
import nl.brisavio.customer.app.R
import theme.AppColors

/** A card being linked ([isActivating]: a spinner) or linked (the confirmation). */
@Composable
fun CardActivation(isActivating: Boolean, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A change of isActivating swaps the whole content at once, with no transition between the
        // two states.
        if (isActivating) {
            Loading(size = 40.dp)
            Text(stringResource(R.string.card_activating), fontSize = 16.sp, color = AppColors.textPrimary())
        } else {
            Text(stringResource(R.string.enrollment_activated), fontSize = 16.sp, color = AppColors.textPrimary())
        }
    }
}
