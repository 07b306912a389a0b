/*
 * Holds the payments list Gson reads, each entry a nested Payment.
 */
package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class PaymentsDetailsResponse(
    val payments: List<PaymentsDetailsResponse.Payment>? = null,
) {
    /**
     * Every field is nullable; a key absent from the JSON stays null.
     */
    data class Payment(
        val id: String? = null,
        val accountHolderName: String? = null,
        val cardNumber: String? = null,
        val cardType: String? = null,
        val defaultPayment: Boolean? = null,
    )
}
