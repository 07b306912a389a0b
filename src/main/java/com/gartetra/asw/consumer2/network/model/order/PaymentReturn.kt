package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class PaymentReturn(
    val orderCode: String? = null,
    val status: String? = null,
) {
    /** The values of [status]. */
    object Status {
        const val SUCCESS = "SUCCESS"
    }
}
