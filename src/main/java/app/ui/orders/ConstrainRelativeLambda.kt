package app.ui.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainRelativeLambda(private val anchor: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    public override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // Unlike the three links above, this one targets anchor rather than the parent, so
        // its position follows anchor.
        constrainAs.end.linkTo(anchor.start)

        val dimension = Dimension
        constrainAs.width = dimension.fillToConstraints
        constrainAs.height = dimension.fillToConstraints
    }
}
