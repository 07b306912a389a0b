/*
 * Pins the element in the given ConstrainScope to its parent's top, bottom and start edges, and
 * sets its visibility to Gone.
 */
package app.order.confirmation

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Visibility

object ParentConstraints {
    fun applyConstraints(constrainAs: ConstrainScope){
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)

        constrainAs.visibility = Visibility.Gone
    }
}
