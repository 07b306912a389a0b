/*
 * Measures children through layoutMeasure.i and returns N_2.V built from r_2.g and r_2.f of that
 * result. It also passes a PlaceChildrenLambda over the same layoutMeasure and measurables. The
 * states first and second are read before and after measuring.
 */
package app.ui.orders

import R1.K_2
import R1.L_2
import R1.M_2
import R1.N_2
import i1.q0
import o2.r_2
import r2.p_2
import r2.z_2

class StateMeasurePolicy (
  private val first: q0<*>,
  private val layoutMeasure: z_2,
  private val constraintSet: p_2,
  private val optimizationLevel: Int,
    private val second: q0<*>):
  L_2 {
  /**
   * The packed constraints Long and the layout direction from scope go unchanged into
   * layoutMeasure.i, together with the stored constraintSet and optimizationLevel.
   */
  override fun i(
    scope: N_2,
    measurables: List<K_2>,
    constraints: Long
  ): M_2 {
    first.value // read so Compose tracks it

  // CHILD MEASUREMENT USING EXISTING LAYOUT MEASURE
    val total = layoutMeasure.i(
      constraints,
      scope.layoutDirection,
      constraintSet,
      measurables,
      optimizationLevel
    )

  second.value // read so Compose tracks it

    return N_2.V(
      scope,
      r_2.g(total),
      r_2.f(total),
      null,
      PlaceChildrenLambda(layoutMeasure, measurables),
      4,
      null
    )
  }

}
