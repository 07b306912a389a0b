/*
 * Links only an element's start edge to its parent's start.
 */
package app.lantavik.components

import androidx.constraintlayout.compose.ConstrainScope

internal val ConstrainStartToParent: ConstrainScope.() -> Unit = {
  start.linkTo(parent.start)
}
