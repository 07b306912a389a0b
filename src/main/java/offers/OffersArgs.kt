package offers

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the all offers page: the bundle key "targetUrl". */
data class OffersArgs(val targetUrl: String = "") : NavArgs {

    companion object {
        @kotlin.jvm.JvmStatic
        fun fromBundle(bundle: Bundle): OffersArgs {
            // Set before any read so the bundle can unparcel with this app's classes.
            bundle.classLoader = OffersArgs::class.java.classLoader
            // A missing key falls back to an empty string.
            return OffersArgs(targetUrl = bundle.getString("targetUrl") ?: "")
        }
    }
}
