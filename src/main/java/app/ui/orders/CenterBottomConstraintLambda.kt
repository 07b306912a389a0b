package app.ui.orders

import r2.D_2
import r2.e_2
import r2.t_2
import r2.w_2

object CenterBottomConstraintLambda : Function1<e_2, Unit> {
  override fun invoke(p1: e_2) {
    constrainCenterBottom(p1)
  }

  /**
   * All three links target constrainAs.g(); only q() gets the t_2.a dimension, and o() stays
   * unset.
   */
  private fun constrainCenterBottom(constrainAs: e_2) {
    D_2.b(constrainAs.h(), constrainAs.g().d(), 0.0f, 0.0f, 6, null)
    D_2.b(constrainAs.f(), constrainAs.g().c(), 0.0f, 0.0f, 6, null)
    w_2.b(constrainAs.d(), constrainAs.g().b(), 0.0f, 0.0f, 6, null)
    constrainAs.q(t_2.a.a())
  }
}
