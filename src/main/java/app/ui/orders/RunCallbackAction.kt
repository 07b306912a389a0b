/*
 * A no-argument action that runs the wrapped callback once per invocation.
 */
package app.ui.orders

class RunCallbackAction(private val callback: () -> Unit):
  Function0<Unit> {
  override fun invoke() {
    runCallback()
  }

  private fun runCallback() {
    callback.invoke()
  }
}
