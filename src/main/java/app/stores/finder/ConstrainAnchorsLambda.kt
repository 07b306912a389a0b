package app.stores.finder

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Links the start to the end of [anchor] and the top, bottom and end
 * to the parent.
 */
class ConstrainAnchorsLambda(
    private val anchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * Start is tied to the anchor's end and end to the parent's end, so a wrap-content view is
     * centered horizontally in the space right of the anchor.
     */
    fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(anchor.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)

        constrainAs.width = Dimension.wrapContent
        constrainAs.height = Dimension.wrapContent
    }

    /**
     * Lets an instance be passed wherever a ConstrainScope lambda is expected.
     */
    override fun invoke(scope: ConstrainScope) = applyConstraints(scope)
}
