/*
 * Places an element between two references: its start links to the first anchor's end and its end
 * to the second anchor's start, applied when invoked with a ConstrainScope.
 */
package app.lantavik.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainStartAndEndToAnchors(
    val startAnchor: ConstrainedLayoutReference,
    val endAnchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    fun ConstrainScope.applyConstraints() {
        start.linkTo(startAnchor.end)
        end.linkTo(endAnchor.start)
    }

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            applyConstraints()
        }
    }
}
