package app.error

import com.gartetra.asw.consumer2.network.network.ResponseApi
import errors.CheckoutError

/** The text a screen shows for a failed call: the failure's own message. */
fun mapError(throwable: Throwable): String? = throwable.message

/** A failed call as a screen shows it. */
object ErrorMapper {
    /**
     * The API's first error message, else the call's own failure; a response without either
     * gives its HTTP status.
     */
    fun map(response: ResponseApi<*, *>): CheckoutError {
        val message = response.error?.errors?.firstOrNull()?.message
        return when {
            message != null -> CheckoutError(message = message, exception = response.exception)
            response.exception != null -> CheckoutError.from(response.exception)
            else -> CheckoutError(message = "HTTP ${response.code}")
        }
    }
}
