/*
 * Renders the club's benefits. Advantage is a plain data holder for one benefit, and
 * AdvantagesList stacks an optional heading, each benefit's title and description, and one
 * full-width primary button in a single padded Column.
 */
package advantages

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import nl.brisavio.customer.app.R
import theme.AppColors

/** One benefit of the club: a title and its explanation. */
data class Advantage(val title: String, val description: String? = null)

/** The club's benefits in a list, with one button under them ([buttonText]). */
@Composable
fun AdvantagesList(
    modifier: Modifier = Modifier,
    advantages: List<Advantage>,
    showTitle: Boolean = true,
    @StringRes buttonText: Int,
    onButtonClick: () -> Unit,
) {
    /**
     * spacedBy(12dp) puts the same gap between every child. A title and its own description are
     * therefore 12dp apart, just as one benefit is from the next.
     */
    Column(modifier = modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (showTitle) {
            Text(stringResource(R.string.club_usp_title), fontSize = 21.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary())
        }
        advantages.forEach { advantage ->
            Text(advantage.title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary())
            // A null description draws nothing, and the title stands alone.
            advantage.description?.let { Text(it, fontSize = 14.sp, color = AppColors.textPrimary()) }
        }
        // buttonText is a string resource id resolved here, so callers pass R.string values and
        // not text.
        KVButtonPrimary(text = stringResource(buttonText), modifier = Modifier.fillMaxWidth(), onClick = onButtonClick)
    }
}
