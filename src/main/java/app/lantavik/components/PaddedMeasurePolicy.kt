/*
 * Measures a single child with its maximum width raised by 8dp per side. The layout is sized to
 * the resulting placeable, and placement is handed to PaddedPlaceLayout at the origin.
 */
package app.lantavik.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

private object PaddedMeasurePolicy : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val padding = 8.dp.roundToPx()
        // For instance, at density 3 padding is 24px, so a 360px maxWidth becomes 408px; min width
        // and both height bounds pass through unchanged.
        val placeable =
            measurable.measure(
                constraints.copy(
                    maxWidth = constraints.maxWidth + padding * 2,
                ),
            )
        return layout(placeable.width, placeable.height) {
            PaddedPlaceLayout(placeable).invoke(this)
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
