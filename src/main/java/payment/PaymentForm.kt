package payment

/** The payment provider's form for a cart: where to post it and the fields to post. */
data class PaymentForm(
    val postUrl: String? = null,
    val parameters: Map<String, String>? = null,
)
