/*
 * Holds one payment submission's arguments and passes them to the service's createPaymentDetails
 * when invoke runs.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentDetails

/** Sends the payment details of a cart through the controller's service. */
internal class CreatePaymentDetails2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String,
    private val paymentDetails: PaymentDetails
) {
 /**
  * Returns ApiPayload<Unit>, which carries no body value; being suspend, it must run inside a
  * coroutine.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
        = controller.service
            .createPaymentDetails(userId, cartId, paymentDetails)
}
