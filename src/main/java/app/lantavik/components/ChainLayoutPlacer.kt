/*
 * Wraps a Measurer and its measurables as a placement block: invoking it with a PlacementScope
 * calls the Measurer's performLayout on the measurables within that scope.
 */
package app.lantavik.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.constraintlayout.compose.Measurer

private class ChainLayoutPlacer(
    val chainHelper: Measurer,
    val measurables: List<Measurable>,
) : (PlacementScope) -> Unit {
    fun PlacementScope.placeChildren() {
        with(chainHelper) {
            performLayout(measurables)
        }
    }

    override fun invoke(scope: PlacementScope) {
        with(scope) {
            placeChildren()
        }
    }
}
