/*
 * Supplies a navigation action to the promote-club destination that carries no arguments.
 */
package nl.brisavio.customer.app.ui.enrollment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.brisavio.customer.app.R

class PromoteClubNav {

    companion object {
        fun createAction(): NavDirections = ActionOnlyNavDirections(R.id.promoteClub)
    }
}
