/*
 * Links all four edges to the parent and fills width between constraints; height keeps its default
 * sizing.
 */
package app.lantavik.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val ConstrainToParentEdgesCentered: ConstrainScope.() -> Unit = {
  start.linkTo(parent.start)
  top.linkTo(parent.top)
  bottom.linkTo(parent.bottom)
  end.linkTo(parent.end)
  width = Dimension.fillToConstraints
}
