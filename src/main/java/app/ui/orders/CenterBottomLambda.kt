package app.ui.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object CenterBottomLambda : Function1<ConstrainScope, Unit> {
  override fun invoke(p1: ConstrainScope) {
    constrainCenterBottom(p1)
  }

  /**
   * All three links target the parent; only the height gets a dimension, and the width stays unset.
   */
  private fun constrainCenterBottom(constrainAs: ConstrainScope) {
    constrainAs.top.linkTo(constrainAs.parent.top)
    constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    constrainAs.end.linkTo(constrainAs.parent.end)
    constrainAs.height = Dimension.fillToConstraints
  }
}
