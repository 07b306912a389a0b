package app.ui.lantavik

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class AnchorConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    /**
     * Centers the view on the end edge of [reference] and aligns it with its top and bottom.
     *
     * @param constrainAs A [ConstrainScope] block to build constraints for this element.
     */
    fun apply(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // Linking both start and end to the same edge centers the view on that edge, so it
            // straddles the end of reference.
            end.linkTo(reference.end)
            start.linkTo(reference.end)
            bottom.linkTo(reference.bottom)
            top.linkTo(reference.top)
        }
    }

    override fun invoke(constrainAs: ConstrainScope) = apply(constrainAs)
}
