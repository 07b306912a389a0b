package dratevex

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the carousel detail page: the bundle key "cmsItemId". */
data class DrateVexArgs(val cmsItemId: String = "") : NavArgs {

    companion object {
        @kotlin.jvm.JvmStatic
        fun fromBundle(bundle: Bundle): DrateVexArgs {
            // Set before any read so the bundle can unparcel with this app's classes.
            bundle.classLoader = DrateVexArgs::class.java.classLoader
            // A missing key falls back to an empty string.
            return DrateVexArgs(cmsItemId = bundle.getString("cmsItemId") ?: "")
        }
    }
}
