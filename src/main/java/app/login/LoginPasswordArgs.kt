/*
 * Rebuilds the password step's arguments from a navigation Bundle. email is required, while origin
 * and destination are optional parcelables that come back null when absent.
 */
package app.login

import android.os.Bundle
import androidx.navigation.NavArgs
import app.product.feature.Destination

/** The password step's arguments (LoginPasswordFragment.newArguments writes them). */
data class LoginPasswordArgs(
    val email: String,
    val origin: Destination? = null,
    val destination: Destination? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginPasswordArgs {
            // Set before reading, so the Destination parcelables can be unparcelled with this
            // app's classes.
            bundle.classLoader = LoginPasswordArgs::class.java.classLoader
            val email = requireNotNull(bundle.getString("email")) { "Required argument \"email\" is missing" }
            @Suppress("DEPRECATION")
            return LoginPasswordArgs(email, bundle.getParcelable("origin"), bundle.getParcelable("destination"))
        }
    }
}
