/*
 * Centres one line of offline text inside 24 dp of padding, in the theme's primary text colour.
 */
package offline

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.app.R
import theme.AppColors

/** What a screen shows without a connection: [message], or the default offline text. */
@Composable
fun OfflineScreen(modifier: Modifier = Modifier, message: String?) {
    Box(modifier = modifier.padding(24.dp), contentAlignment = Alignment.Center) {
        // Only null falls back to the resource; any non-null message, even a blank one, is shown
        // instead.
        Text(message ?: stringResource(R.string.offline_message), color = AppColors.textPrimary())
    }
}
