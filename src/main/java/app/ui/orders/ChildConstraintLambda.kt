/*
 * Forwards each invocation to C_2.a, passing the received scope together with the layoutMeasure
 * captured at construction.
 */
package app.ui.orders

import Y1.x_2
import r2.C_2
import r2.z_2

class ChildConstraintLambda(
  private val layoutMeasure: z_2
):
  Function1<x_2, Unit> {
  override fun invoke(p1: x_2) {
    applyChildConstraints(p1)
  }

  private fun applyChildConstraints(scope: x_2) {
    C_2.a(scope, layoutMeasure)
  }
}
