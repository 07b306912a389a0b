/*
 * A placement callback that hands its scope and the stored measurables to layoutMeasure.h.
 */
package app.ui.orders

import R1.K_2
import R1.c0_2
import r2.z_2

/**
 * StateMeasurePolicy builds this with the same measurables list it measured, so placement works on
 * that list.
 */
class PlaceChildrenLambda(
  private val layoutMeasure: z_2,
  private val measurables: List<K_2>
):
  Function1<c0_2.a_2, Unit> {
  override fun invoke(p1: c0_2.a_2) {
    placeChildren(p1)
  }

  private fun placeChildren(scope: c0_2.a_2) {
    layoutMeasure.h(scope, measurables)
  }
}
