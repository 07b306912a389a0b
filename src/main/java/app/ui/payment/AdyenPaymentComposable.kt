package app.ui.payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun AdyenPaymentComposable(
    checkoutSession: e8.a_2,
    dropInConfiguration: q6.d_2,
    caller: E.d_2<v6.o_2>,
) {
    val context = LocalContext.current
    // Keyed on Unit, so this runs once when first composed, not again on recomposition or when
    // arguments change.
    LaunchedEffect(Unit) {
        q6.c_2.d(context, caller, checkoutSession, dropInConfiguration)
    }
}
