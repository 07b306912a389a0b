/*
 * Placement block for one measured child at offset zero; placeRelative mirrors that position
 * horizontally when the layout direction is right-to-left.
 */
package app.lantavik.components

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope

internal class PaddedPlaceLayout(
    val placeable: Placeable,
) : (PlacementScope) -> Unit {
    fun PlacementScope.placeContent() {
        placeable.placeRelative(0, 0)
    }

    override fun invoke(scope: PlacementScope) {
        with(scope) {
            placeContent()
        }
    }
}
