/*
 * Gives callers one factory that returns directions for the action_lantavik_to_tortenia action
 * with no arguments.
 */
package nl.brisavio.customer.app.ui.lantavik.tortenia

import nl.brisavio.customer.app.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class TorteNiaActions {
    companion object {
        fun toTorteNiaHome(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_lantavik_to_tortenia)
        }
    }
}
