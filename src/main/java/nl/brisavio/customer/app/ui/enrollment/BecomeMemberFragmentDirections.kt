package nl.brisavio.customer.app.ui.enrollment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.brisavio.customer.app.R

/** Safe-Args directions of BecomeMemberFragment, as the navigation plugin would generate them. */
class BecomeMemberFragmentDirections private constructor() {
    companion object {
        fun actionToMyCard(): NavDirections = ActionOnlyNavDirections(R.id.actionToMyCard)
    }
}
