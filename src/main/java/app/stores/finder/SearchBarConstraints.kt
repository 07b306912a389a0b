/*
 * ConstraintLayout constraint block that places an element directly below topReference, with no
 * margins, and links it to the parent's start, end and bottom.
 */
package app.stores.finder

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class SearchBarConstraints(
    private val topReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(
                anchor = topReference.bottom,
                margin = 0.dp,
            )
            start.linkTo(
                anchor = parent.start,
                margin = 0.dp,
            )
            end.linkTo(
                anchor = parent.end,
                margin = 0.dp,
            )
            bottom.linkTo(
                anchor = parent.bottom,
                margin = 0.dp,
            )
            // fillToConstraints makes both dimensions follow the links above, so the element fills
            // all space from topReference's bottom to the parent's bottom, edge to edge.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
