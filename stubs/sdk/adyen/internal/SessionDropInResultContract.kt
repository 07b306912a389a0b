/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): the Drop-in's activity
 * result contract. A payment service stand-in: no Drop-in activity starts; the answer is given at
 * once (DropIn.nextResult, else CancelledByUser, unpaid). See README.md.
 */
package com.adyen.checkout.dropin.internal.ui.model

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInResult

class SessionDropInResultContract : ActivityResultContract<SessionDropInResultContractParams, SessionDropInResult?>() {
    override fun createIntent(context: Context, input: SessionDropInResultContractParams): Intent =
        throw UnsupportedOperationException("no Drop-in activity in the stand-in")

    override fun getSynchronousResult(context: Context, input: SessionDropInResultContractParams): SynchronousResult<SessionDropInResult?> =
        SynchronousResult(DropIn.takeResult())

    override fun parseResult(resultCode: Int, intent: Intent?): SessionDropInResult? = null
}
