/*
 * Flips the held Boolean state, then calls notifier.j(true), so the new value is already stored
 * when notified.
 */
package app.ui.orders

import i1.q0
import r2.p_2

class ToggleAndNotifyLambda(
  private val state: q0<Boolean>,
  private val notifier: p_2
):
  Function0<Unit> {
  override fun invoke() {
    toggleAndNotify()
  }

  private fun toggleAndNotify() {
    state.value = !state.value
    notifier.j(true)
  }
}
