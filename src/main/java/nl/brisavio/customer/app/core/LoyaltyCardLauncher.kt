package nl.brisavio.customer.app.core

import androidx.fragment.app.FragmentActivity

/** Shows the customer's loyalty card over [activity]; the app holds one in KVApp.loyaltyCardLauncher. */
fun interface LoyaltyCardLauncher {
    fun show(activity: FragmentActivity)
}
