/*
 * Stand-in for the Adyen Checkout SDK's component availability check (not served by any registry),
 * under the names and package the app's code uses (components.*). See ../README.md.
 */
package components

import android.app.Application
import callbacks.AvailabilityCallback
import com.adyen.checkout.components.core.PaymentMethod

/** A payment component's settings, as an availability check receives them. */
interface ComponentConfiguration

/** Tells whether a payment method's component can run on this device. */
interface AvailabilityChecker<T : ComponentConfiguration> {
    fun checkAvailability(applicationContext: Application, paymentMethod: PaymentMethod, configuration: T?, callback: AvailabilityCallback)
}
