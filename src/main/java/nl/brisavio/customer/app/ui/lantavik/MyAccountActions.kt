package nl.brisavio.customer.app.ui.lantavik

import android.os.Bundle
import nl.brisavio.customer.app.R
import t3.y_2

class MyAccountActions {
    /**
     * The bundle key "cmsItemId" has to match the argument name the carousel detail destination
     * reads. Data class equality compares only cmsItemId.
     */
    private data class DrateVexAction(val cmsItemId: String) : y_2 {
        private val actionId = R.id.action_LantaVikFragment_to_drateVexFragment

        override fun a(): Int {
            return actionId
        }

        override fun b(): Bundle {
            val result = Bundle()
            result.putString("cmsItemId", cmsItemId)
            return result
        }

        /**
         * This replaces the generated data class toString so logs show the navigation action name,
         * not the private class name.
         */
        override fun toString(): String {
            return "ActionLantaVikFragmentToDrateVexFragment(cmsItemId=$cmsItemId)"
        }
    }

    /**
     * The bundle key "urlLink" has to match the argument name the donate destination reads. The
     * URL is passed through unchanged.
     */
    private data class DonateAction(val urlLink: String) : y_2 {
        private val actionId = R.id.action_lantaVikFragment_to_donateFragment

        override fun a(): Int {
            return actionId
        }

        override fun b(): Bundle {
            val result = Bundle()
            result.putString("urlLink", urlLink)
            return result
        }

        override fun toString(): String {
            return "ActionLantaVikFragmentToDonateFragment(urlLink=$urlLink)"
        }
    }

    companion object {
        /**
         * Destinations without arguments wrap only the action id. Those that need arguments use
         * the private classes above.
         */
        fun toAccountHome(): y_2 {
            return t3.a_2(R.id.action_lantaVikHomeFragment)
        }

        fun toAccountOverview(): y_2 {
            return t3.a_2(R.id.action_lantaVik_to_lantaVikOverviewFragment)
        }

        fun toAccountFavorites(): y_2 {
            return t3.a_2(R.id.action_lantaVikFavoritesFragment)
        }

        fun toDonate(urlLink : String): y_2 {
            return DonateAction(urlLink)
        }

        fun toDrateVex(cmsItemId : String): y_2 {
            return DrateVexAction(cmsItemId)
        }
    }
}
