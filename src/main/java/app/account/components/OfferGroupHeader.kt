/*
 * Draws the header of one personal-offer group as a padded, full-width column. Every part is
 * optional: with both texts null and showDivider false, only the 24dp top and 16dp side padding
 * remain.
 */
package app.account.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

/** The title and description above one group of personal offers, with a divider above when [showDivider]. */
@Composable
fun OfferGroupHeader(
    modifier: Modifier = Modifier,
    offerDisplayName: String?,
    offerDisplayDescription: String?,
    showDivider: Boolean,
) {
    Column(modifier = modifier.fillMaxWidth().padding(start = 16.dp, top = 24.dp, end = 16.dp)) {
        if (showDivider) {
            // The divider's 16dp bottom padding sets the gap between it and the title.
            HorizontalDivider(color = AppColors.dividerColor(), modifier = Modifier.padding(bottom = 16.dp))
        }
        offerDisplayName?.let {
            Text(text = it, fontSize = 21.sp, fontWeight = FontWeight.Bold, color = AppColors.defaultTitleColor())
        }
        offerDisplayDescription?.let {
            // The description sits 4dp under the title, or 4dp under the divider's padding when
            // there is no title.
            Text(text = it, fontSize = 14.sp, color = AppColors.defaultText(), modifier = Modifier.padding(top = 4.dp))
        }
    }
}
