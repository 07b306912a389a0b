package app.ui.orders

import r2.D_2
import r2.e_2
import r2.f_2
import r2.t_2
import r2.w_2

class RelativeConstraintLambda(private val anchor: f_2) : Function1<e_2, Unit> {
    public override fun invoke(p1: e_2) {
        applyConstraints(p1)
    }

    private fun applyConstraints(constrainAs: e_2) {
        w_2.b(constrainAs.i(), constrainAs.g().e(), 0.0f, 0.0f, 6, null)
        D_2.b(constrainAs.h(), constrainAs.g().d(), 0.0f, 0.0f, 6, null)
        D_2.b(constrainAs.f(), constrainAs.g().c(), 0.0f, 0.0f, 6, null)
        // Unlike the three links above, this one targets anchor rather than constrainAs.g(), so
        // its position follows anchor.
        w_2.b(constrainAs.d(), anchor.e(), 0.0f, 0.0f, 6, null)

        val dimension = t_2.a
        constrainAs.o(dimension.a())
        constrainAs.q(dimension.a())
    }
}
