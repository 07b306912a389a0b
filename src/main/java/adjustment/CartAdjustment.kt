package adjustment

/** The answer to a cart adjustment: what changed in the cart and the messages to show. */
data class CartAdjustment(
    val adjustmentType: String? = null,
    val messages: List<String>? = null,
)
