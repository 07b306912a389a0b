/*
 * Stand-in for the Adyen Checkout SDK's availability callback (not served by any registry), under
 * the name and package the app's code uses. See ../README.md.
 */
package callbacks

import com.adyen.checkout.components.core.PaymentMethod

fun interface AvailabilityCallback {
    fun onAvailabilityChecked(isAvailable: Boolean, paymentMethod: PaymentMethod)
}
