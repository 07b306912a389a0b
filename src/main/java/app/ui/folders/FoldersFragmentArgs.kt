/*
 * Navigation arguments for the folders screen, rebuilt from a Bundle with defaults for absent
 * keys.
 */
package app.ui.folders

import android.os.Bundle
import androidx.navigation.NavArgs

data class FoldersFragmentArgs(val openPtlp : Boolean = false, val selectedTab : String? = null) : NavArgs {

    companion object {
        @kotlin.jvm.JvmStatic
        fun fromBundle(bundle: Bundle): FoldersFragmentArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.classLoader = FoldersFragmentArgs::class.java.classLoader
            // A missing key yields false, matching the constructor default; a missing selectedTab
            // likewise yields null.
            val openPtlp : Boolean = if (bundle.containsKey("openPtlp")) {
                bundle.getBoolean("openPtlp")
            } else {
                false
            }
            val selectedTab = if (bundle.containsKey("selectedTab")) { bundle.getString("selectedTab") } else { null }
            return FoldersFragmentArgs(openPtlp = openPtlp, selectedTab = selectedTab)
        }
    }
}
