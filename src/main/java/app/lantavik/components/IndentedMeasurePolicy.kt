/*
 * Measure policy for a single child that lets it grow 8dp wider on each side than the incoming
 * maximum width. It then reports the child's own size and places the child at the origin through
 * IndentedPlaceLayout.
 */
package app.lantavik.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

private object IndentedMeasurePolicy : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val indentPx = 8.dp.roundToPx()
        // Example: maxWidth 300px at density 2 gives indentPx 16, so the child may measure up to
        // 332px.
        val placeable =
            measurable.measure(
                constraints.copy(
                    maxWidth = constraints.maxWidth + indentPx * 2,
                ),
            )
        return layout(placeable.width, placeable.height) {
            IndentedPlaceLayout(placeable).invoke(this)
        }
    }

    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult =
        with(scope) {
            measure(measurable, constraints)
        }
}
