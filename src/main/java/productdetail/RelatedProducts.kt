/*
 * Lays out each name and url pair as a full-width row of tappable text in one column, and each row
 * hands its own url to onNavigate. An empty list gives an empty column, and rows keep the list's
 * order.
 */
package productdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import theme.AppColors

/** The product's brand and category, each a link (name, url); a tap hands on its url. */
@Composable
fun RelatedProducts(
    state: List<Pair<String, String>>,
    onNavigate: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Each pair is split into name and url, so duplicate pairs each get their own row and give
        // the same url.
        state.forEach { (name, url) ->
            Text(
                text = name,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableRippleEffect { onNavigate(url) }
                    .padding(16.dp),
                color = AppColors.primary(),
            )
        }
    }
}
