package nl.brisavio.customer.app.ui.lantavik.tortenia

import nl.brisavio.customer.app.R
import t3.y_2

class TorteNiaActions {
    companion object {
        /**
         * This action has no arguments, so only its id is wrapped.
         */
        fun toTorteNiaHome(): y_2 {
            return t3.a_2(R.id.action_lantavik_to_tortenia)
        }
    }
}
