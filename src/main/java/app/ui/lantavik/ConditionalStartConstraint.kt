package app.ui.lantavik

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConditionalStartConstraint(
    private val fixedPosition: Boolean,
    private val parentWithImage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    /**
     * Places the element after [parentWithImage] when [fixedPosition] is set, else between the
     * start and end of [parentWithImage].
     *
     * @param constrainAs A [ConstrainScope] block to build constraints for this element.
     */
    fun apply(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // Fixed: starts at the image's end. Linking both top and bottom centers it vertically
            // in the parent.
            if (fixedPosition) {
                start.linkTo(parentWithImage.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            } else {
                // Otherwise it is centered horizontally over the image and pinned to the parent's
                // top, with no bottom link.
                start.linkTo(parentWithImage.start)
                end.linkTo(parentWithImage.end)
                top.linkTo(parent.top)
            }
        }
    }

    override fun invoke(constrainAs: ConstrainScope) = apply(constrainAs)
}
