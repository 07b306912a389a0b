/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): com.adyen.checkout.sessions.core.
 * A payment service stand-in: a session is made from the model alone, no server is asked. See README.md.
 */
package com.adyen.checkout.sessions.core

import com.adyen.checkout.dropin.DropInConfiguration

/** The session the shop's back end opened for an order: its id and data. */
data class SessionModel(val id: String, val sessionData: String? = null)

/** A session ready for the Drop-in. */
class CheckoutSession(val sessionModel: SessionModel)

sealed class CheckoutSessionResult {
    class Success(val checkoutSession: CheckoutSession) : CheckoutSessionResult()
    class Error(val exception: Exception) : CheckoutSessionResult()
}

object CheckoutSessionProvider {
    /** A session for [sessionModel]; an error when the model has no id or data. */
    suspend fun createSession(sessionModel: SessionModel, configuration: DropInConfiguration): CheckoutSessionResult =
        if (sessionModel.id.isNotEmpty() && !sessionModel.sessionData.isNullOrEmpty()) {
            CheckoutSessionResult.Success(CheckoutSession(sessionModel))
        } else {
            CheckoutSessionResult.Error(IllegalArgumentException("no session"))
        }
}

/** What a finished session payment reports; the stand-in never makes one by itself. */
data class SessionPaymentResult(val sessionId: String?, val sessionResult: String?, val sessionData: String?, val resultCode: String?)
