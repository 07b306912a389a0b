/*
 * Constraint block that pins an element under topReference and stretches it between the parent's
 * start and end.
 */
package app.stores.finder

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class StoreRowConstraints(
    private val topReference: ConstrainedLayoutReference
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
            // Unlike SearchBarConstraints, the bottom is not linked and the height wraps content,
            // so the element is only as tall as its content.
            width = Dimension.fillToConstraints
            height = Dimension.wrapContent
        }
    }
}
