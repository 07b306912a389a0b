package errors

/** A failed cart or checkout call as a screen shows it: the failure and its message. */
data class CheckoutError(
    val message: String? = null,
    val exception: Throwable? = null,
) {
    companion object {
        fun from(throwable: Throwable): CheckoutError = CheckoutError(throwable.message, throwable)
    }
}

fun Throwable.toCheckoutError(): CheckoutError = CheckoutError.from(this)
