package app.ui.lantavik

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Stateless, so one shared instance serves every element. Invoking it is the same as calling
 * apply.
 */
internal object ParentEdgesConstraint : (ConstrainScope) -> Unit {

    /**
     * Glues the view to the start and bottom edges of the parent's edges
     *
     * @param constrainAs A [ConstrainScope] block to build constraints for this element.
     */
    fun apply(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
        }
    }

    override fun invoke(constrainAs: ConstrainScope) = apply(constrainAs)
}
