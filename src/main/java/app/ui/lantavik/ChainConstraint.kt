package app.ui.lantavik

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import kotlin.jvm.internal.Ref

internal class ChainConstraint(
    private val chain: ConstraintLayoutBaseScope.VerticalAnchor,
    private val margin: Ref.FloatRef
) : (ConstrainScope) -> Unit {

    /**
     * Glues the view's start to the provided anchor with the given margin, and its top and
     * bottom to the edges of its parent.
     *
     * @param constrainAs A [ConstrainScope] block to build constraints for this element.
     */
    fun apply(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // margin.element is read on each apply, so later changes to the shared FloatRef affect
            // later layouts. The float is taken as dp.
            start.linkTo(chain, margin = Dp(margin.element))
            bottom.linkTo(parent.bottom)
            top.linkTo(parent.top)
        }
    }

    override fun invoke(constrainAs: ConstrainScope) = apply(constrainAs)
}
