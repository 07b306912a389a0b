package app.ui.payment

import errors.CheckoutError
import kotlinx.coroutines.CancellationException

/**
 * Runs [block] once [perform] is called; any failure in it (but a cancellation) goes to the
 * handler given with [error] as a [CheckoutError], and perform then gives null.
 */
class GlobalAction<T, R>(private val block: suspend () -> R) {
    private var onError: ((CheckoutError) -> Unit)? = null

    fun error(handler: (CheckoutError) -> Unit): GlobalAction<T, R> = apply { onError = handler }

    suspend fun perform(): R? =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError?.invoke(CheckoutError.from(e))
            null
        }
}

fun <T, R> globalAction(block: suspend () -> R): GlobalAction<T, R> = GlobalAction(block)
