package donate

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the donation page: the bundle key "urlLink". */
data class DonateArgs(val urlLink: String = "") : NavArgs {

    companion object {
        @kotlin.jvm.JvmStatic
        fun fromBundle(bundle: Bundle): DonateArgs {
            // Set before any read so the bundle can unparcel with this app's classes.
            bundle.classLoader = DonateArgs::class.java.classLoader
            // A missing key falls back to an empty string.
            return DonateArgs(urlLink = bundle.getString("urlLink") ?: "")
        }
    }
}
