/*
 * Opens the Drop-in payment screen once per entry into composition; its answer comes back through
 * caller, which AdyenManager.initialize registers to feed paymentResultState.
 */
package app.ui.payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.LocalContext
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.DropInConfiguration
import com.adyen.checkout.dropin.internal.ui.model.SessionDropInResultContractParams
import com.adyen.checkout.sessions.core.CheckoutSession

@Composable
fun AdyenPaymentComposable(
    checkoutSession: CheckoutSession,
    dropInConfiguration: DropInConfiguration,
    caller: ActivityResultLauncher<SessionDropInResultContractParams>,
) {
    val context = LocalContext.current
    // Keyed on Unit, so recompositions or new arguments never restart the payment; only leaving
    // and re-entering composition does.
    LaunchedEffect(Unit) {
        DropIn.startPayment(context, caller, checkoutSession, dropInConfiguration)
    }
}
