/*
 * Builds the navigation directions for moves out of the account area. Three factories wrap a bare
 * action id in ActionOnlyNavDirections. Two private data classes each carry one string argument
 * and put it into a Bundle when it is read. Callers only see the companion factories, which return
 * the plain NavDirections type, so the data classes stay hidden.
 */
package nl.brisavio.customer.app.ui.lantavik

import android.os.Bundle
import nl.brisavio.customer.app.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MyAccountActions {
    /**
     * As a data class it compares equal to any other instance with the same cmsItemId.
     */
    private data class DrateVexAction(val cmsItemId: String) : NavDirections {
        override val actionId = R.id.action_LantaVikFragment_to_drateVexFragment

        /**
         * A new Bundle is built on each read, and the key has to match the argument name the
         * destination reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("cmsItemId", cmsItemId)
            return result
        }

        override fun toString(): String {
            return "ActionLantaVikFragmentToDrateVexFragment(cmsItemId=$cmsItemId)"
        }
    }

    private data class DonateAction(val urlLink: String) : NavDirections {
        override val actionId = R.id.action_lantaVikFragment_to_donateFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("urlLink", urlLink)
            return result
        }

        override fun toString(): String {
            return "ActionLantaVikFragmentToDonateFragment(urlLink=$urlLink)"
        }
    }

    companion object {
        fun toAccountHome(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_lantaVikHomeFragment)
        }

        fun toAccountOverview(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_lantaVik_to_lantaVikOverviewFragment)
        }

        fun toAccountFavorites(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_lantaVikFavoritesFragment)
        }

        /**
         * The link is passed through unchecked, so an empty string reaches the destination
         * unchanged.
         */
        fun toDonate(urlLink : String): NavDirections {
            return DonateAction(urlLink)
        }

        fun toDrateVex(cmsItemId : String): NavDirections {
            return DrateVexAction(cmsItemId)
        }
    }
}
