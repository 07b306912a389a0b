/*
 * Links end, top and bottom to the parent and matches its height, leaving start unlinked.
 */
package app.lantavik.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val ConstrainBottomAndSides: ConstrainScope.() -> Unit = {
  end.linkTo(parent.end)
  top.linkTo(parent.top)
  bottom.linkTo(parent.bottom)
  height = Dimension.matchParent
}
