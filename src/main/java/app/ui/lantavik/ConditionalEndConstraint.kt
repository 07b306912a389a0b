package app.ui.lantavik

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Both branches share the start, bottom and wrap-content width. Only the top anchor depends on
 * fixedPosition.
 */
internal class ConditionalEndConstraint(
    private val fixedPosition: Boolean,
    private val baseBadge: ConstrainedLayoutReference,
    private val badge: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    /**
     * Places the element after [baseBadge]; its top goes to the top of [baseBadge] when
     * [fixedPosition] is set, else to the bottom of [badge].
     *
     * @param constrainAs A [ConstrainScope] block to build constraints for this element.
     */
    fun apply(constrainAs: ConstrainScope) {
        with(constrainAs) {
            if (fixedPosition) {
                start.linkTo(baseBadge.end)
                bottom.linkTo(baseBadge.bottom)
                top.linkTo(baseBadge.top)
                width = Dimension.wrapContent
            } else {
                start.linkTo(baseBadge.end)
                bottom.linkTo(baseBadge.bottom)
                // Top follows the bottom of badge while the bottom stays on baseBadge, so the
                // element sits below badge.
                top.linkTo(badge.bottom)
                width = Dimension.wrapContent
            }
        }
    }

    override fun invoke(constrainAs: ConstrainScope) = apply(constrainAs)
}
