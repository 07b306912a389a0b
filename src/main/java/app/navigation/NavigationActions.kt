package app.navigation

import android.os.Bundle
import nl.brisavio.customer.app.R
import t3.y_2

/**
 * Each action pairs a fixed destination id with a fresh Bundle. Bundle keys are string literals,
 * so renaming a property leaves its key unchanged.
 */
class NavigationActions {
    companion object {
        fun actionToAllOffers(
            cmsItemId: String,
        ): y_2 = ActionToAllOffersFragment(cmsItemId)

        fun actionToFolders(openPtlp: Boolean, selectedTab: String?): y_2 = ActionToFolders(
            openPtlp = openPtlp, selectedTab = selectedTab
        )

        fun actionToPdfViewer(uri: String, cookieUrl: String?): y_2 =
            ActionToPdfViewer(uri, cookieUrl)

        fun actionToRegistration(showPasswordResetConfirmation: Boolean): y_2 =
            ActionToRegistration(
                showPasswordResetConfirmation = showPasswordResetConfirmation
            )
    }

    /**
     * As data classes, two actions with equal arguments compare equal.
     */
    private data class ActionToAllOffersFragment(
        private val cmsItemId: String,
    ) : y_2 {
        override fun a(): Int = R.id.actionToAllOffersFragment

        override fun b(): Bundle {
            val result = Bundle()
            result.putString("cmsItemId", cmsItemId)
            return result
        }
    }

    private data class ActionToFolders(
        private val openPtlp: Boolean = false,
        private val selectedTab: String? = null,
    ) : y_2 {
        override fun a(): Int = R.id.actionToFoldersFragment

        override fun b(): Bundle {
            val result = Bundle()
            result.putBoolean("openPtlp", openPtlp)
            // A null selectedTab is still stored, so the key is present with a null value.
            result.putString("selectedTab", selectedTab)
            return result
        }
    }

    private data class ActionToPdfViewer(
        private val uri: String,
        private val cookieUrl: String?,
    ) : y_2 {
        override fun a(): Int = R.id.actionToPdfViewerFragment

        override fun b(): Bundle {
            val result = Bundle()
            result.putString("uri", uri)
            // A null cookieUrl is stored the same way.
            result.putString("cookieUrl", cookieUrl)
            return result
        }
    }

    private data class ActionToRegistration(
        private val showPasswordResetConfirmation: Boolean = false,
    ) : y_2 {
        override fun a(): Int = R.id.actionToRegistrationFragment

        override fun b(): Bundle {
            val result = Bundle()
            result.putBoolean("showPasswordResetConfirmation", showPasswordResetConfirmation)
            return result
        }
    }


}
