/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): com.adyen.checkout.dropin.
 * A payment service stand-in: the Drop-in shows nothing and takes no payment. Each start answers
 * CancelledByUser (unpaid) unless a test's own call set DropIn.nextResult first. See README.md.
 */
package com.adyen.checkout.dropin

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.core.Environment
import com.adyen.checkout.dropin.internal.ui.model.SessionDropInResultContractParams
import com.adyen.checkout.sessions.core.CheckoutSession
import com.adyen.checkout.sessions.core.SessionPaymentResult

class DropInConfiguration private constructor(
    val environment: Environment,
    val clientKey: String,
    val cardConfiguration: CardConfiguration?,
    val showPreselectedStoredPaymentMethod: Boolean,
    val skipListWhenSinglePaymentMethod: Boolean,
    val isRemovingStoredPaymentMethodsEnabled: Boolean,
) {
    class Builder(context: Context, private val environment: Environment, private val clientKey: String) {
        private var cardConfiguration: CardConfiguration? = null
        private var showPreselected = true
        private var skipList = false
        private var removingStored = false

        fun setShowPreselectedStoredPaymentMethod(value: Boolean) = apply { showPreselected = value }
        fun setSkipListWhenSinglePaymentMethod(value: Boolean) = apply { skipList = value }
        fun setEnableRemovingStoredPaymentMethods(value: Boolean) = apply { removingStored = value }
        fun addCardConfiguration(configuration: CardConfiguration) = apply { cardConfiguration = configuration }
        fun build() = DropInConfiguration(environment, clientKey, cardConfiguration, showPreselected, skipList, removingStored)
    }
}

sealed class SessionDropInResult {
    object CancelledByUser : SessionDropInResult() { override fun toString() = "CancelledByUser" }
    class Error(val reason: String?) : SessionDropInResult()
    class Finished(val result: SessionPaymentResult) : SessionDropInResult()
}

fun interface SessionDropInCallback {
    fun onDropInResult(sessionDropInResult: SessionDropInResult?)
}

object DropIn {
    /** The answer of the next start; null (the default) answers CancelledByUser. Set only by tests. */
    @Volatile var nextResult: SessionDropInResult? = null

    /** The answer of this start: [nextResult] once, else CancelledByUser. */
    internal fun takeResult(): SessionDropInResult = (nextResult ?: SessionDropInResult.CancelledByUser).also { nextResult = null }

    fun registerForDropInResult(activity: ComponentActivity, callback: SessionDropInCallback): ActivityResultLauncher<SessionDropInResultContractParams> =
        object : ActivityResultLauncher<SessionDropInResultContractParams>() {
            // Reading contract throws in this stub, whereas a launcher returned by AndroidX's
            // registerForActivityResult gives back its contract.
            override val contract: ActivityResultContract<SessionDropInResultContractParams, *>
                get() = throw UnsupportedOperationException("no Drop-in activity in the stand-in")

            override fun launch(input: SessionDropInResultContractParams, options: ActivityOptionsCompat?) {
                // The callback runs at once, on the caller's thread and inside launch, unlike
                // Adyen, where it is called after the Drop-in activity has closed.
                callback.onDropInResult(takeResult())
            }

            override fun unregister() {}
        }

    fun startPayment(
        context: Context,
        dropInLauncher: ActivityResultLauncher<SessionDropInResultContractParams>,
        checkoutSession: CheckoutSession,
        dropInConfiguration: DropInConfiguration,
    ) {
        dropInLauncher.launch(SessionDropInResultContractParams(dropInConfiguration, checkoutSession))
    }
}
