/*
 * Runs a suspending block and returns onError's result for any Throwable it throws.
 */
package app.ext

suspend fun <T> catchSuspend(block: suspend () -> T, onError: suspend (Throwable) -> T): T {
    return try {
        block()
    } catch (throwable: Throwable) {
        onError(throwable)
    }
}
