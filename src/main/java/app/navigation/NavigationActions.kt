/*
 * Builds NavDirections for screen navigation. The companion factories wrap their arguments in
 * private data classes. Each class reports a fixed action ID from R.id and packs its fields into a
 * Bundle under string keys that the target destination reads. Being data classes, two directions
 * with equal arguments compare equal.
 */
package app.navigation

import android.os.Bundle
import nl.brisavio.customer.app.R
import androidx.navigation.NavDirections

class NavigationActions {
    companion object {
        fun actionToAllOffers(
            cmsItemId: String,
        ): NavDirections = ActionToAllOffersFragment(cmsItemId)

        fun actionToFolders(openPtlp: Boolean, selectedTab: String?): NavDirections = ActionToFolders(
            openPtlp = openPtlp, selectedTab = selectedTab
        )

        fun actionToPdfViewer(uri: String, cookieUrl: String?): NavDirections =
            ActionToPdfViewer(uri, cookieUrl)

        fun actionToRegistration(showPasswordResetConfirmation: Boolean): NavDirections =
            ActionToRegistration(
                showPasswordResetConfirmation = showPasswordResetConfirmation
            )

        /** The in-app web page of [url] (the web fragment's "URL" argument). */
        fun actionOpenUrl(url: String): NavDirections = ActionToWeb(url)

        /** A deep link of a CMS block, opened as an in-app web page. */
        fun actionDeepLink(deepLink: String): NavDirections = ActionToWeb(deepLink)
    }

    private data class ActionToAllOffersFragment(
        private val cmsItemId: String,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionToAllOffersFragment

        /**
         * The getter builds a new Bundle on each read, so changes to a returned bundle never reach
         * later reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // The CMS item ID is stored under "targetUrl", so the destination must read it by that
            // key, not by "cmsItemId".
            result.putString("targetUrl", cmsItemId)
            return result
        }
    }

    private data class ActionToFolders(
        private val openPtlp: Boolean = false,
        private val selectedTab: String? = null,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionToFoldersFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("openPtlp", openPtlp)
            // A null selectedTab is stored as a null string under the key rather than leaving the
            // key absent.
            result.putString("selectedTab", selectedTab)
            return result
        }
    }

    private data class ActionToPdfViewer(
        private val uri: String,
        private val cookieUrl: String?,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionToPdfViewerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("uri", uri)
            // A null cookieUrl is likewise put into the bundle as a null string.
            result.putString("cookieUrl", cookieUrl)
            return result
        }
    }

    private data class ActionToRegistration(
        private val showPasswordResetConfirmation: Boolean = false,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionToRegistrationFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("showPasswordResetConfirmation", showPasswordResetConfirmation)
            return result
        }
    }

    private data class ActionToWeb(
        private val url: String,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionToWebFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The key is "URL" in upper case, so it must match the web fragment's argument name
            // exactly.
            result.putString("URL", url)
            return result
        }
    }
}
