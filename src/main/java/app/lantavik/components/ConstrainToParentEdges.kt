/*
 * Links all four edges to the parent and sizes both width and height to fill the space between
 * those constraints.
 */
package app.lantavik.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val ConstrainToParentEdges: ConstrainScope.() -> Unit = {
  start.linkTo(parent.start)
  top.linkTo(parent.top)
  bottom.linkTo(parent.bottom)
  end.linkTo(parent.end)
  width = Dimension.fillToConstraints
  height = Dimension.fillToConstraints
}
