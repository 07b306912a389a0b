/*
 * Runs the stored callback once on each call to execute, from a suspend context.
 */
package app.cart

private class InvokeCallbackEffect(private val callback: () -> Unit) {
    suspend fun execute() {
        callback()
    }
}
