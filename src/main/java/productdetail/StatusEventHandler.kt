package productdetail

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/** Shows the product's status message ([app.offers.ProductUiState.statusEvent]) once, as a toast. */
@Composable
internal fun StatusEventHandler(statusEvent: String?) {
    val context = LocalContext.current
    LaunchedEffect(statusEvent) {
        statusEvent?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
}
