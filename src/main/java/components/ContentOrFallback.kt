package components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** The content where Google Play services (maps, location) are available on the device, else the fallback. */
@Composable
fun ContentOrFallback(content: @Composable () -> Unit, fallback: @Composable () -> Unit) {
    val context = LocalContext.current
    val available = remember {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
    if (available) content() else fallback()
}
