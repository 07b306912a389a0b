package com.gartetra.asw.consumer2.network.model.order

/** The body of a place-order request: the consent checks and extra parameters for the payment. */
data class OrderProceed(
    val gdprInfo: GDPRInfo? = null,
    val additionalPaymentParameters: List<AdditionalPaymentParametersEntry>? = null,
) {
    data class GDPRInfo(
        val isClickAndCollectProductsCheck: Boolean? = null,
        val isSaleCheck: Boolean? = null,
    )

    data class AdditionalPaymentParametersEntry(
        val key: String? = null,
        val value: String? = null,
    )
}
