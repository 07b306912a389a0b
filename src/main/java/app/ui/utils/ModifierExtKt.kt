/*
 * Extensions for Compose modifiers: a click with a ripple, layouts that let content spill past a
 * parent's padding, a visibility tracker and a way to hide content while keeping its space. The
 * padding helpers widen or lengthen the incoming constraints by twice the given padding, then
 * report the child's own measured size and place it at the origin. The tracker runs on every
 * global positioning pass and compares the element's root position against its parent's root
 * bounds.
 */
package app.ui.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Uses composed so that each modified element gets its own remembered interaction source, which
 * keeps press state across recompositions.
 */
fun Modifier.clickableRippleEffect(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        indication = ripple(),
        interactionSource = interactionSource,
        onClick = onClick,
    )
}

/**
 * The padding value is read as dp and converted with the current density; for example, 16 at
 * density 2 gives 32px, so a maxWidth of 300 becomes 364.
 */
private fun MeasureScope.layoutIgnoringHorizontalPadding(
    paddingDp: Float,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val paddingPx = paddingDp.dp.roundToPx()

    // Only the maximum is raised, so the child may grow wider than the parent's space on both
    // sides.
    val placeable = measurable.measure(
        constraints.copy(
            maxWidth = constraints.maxWidth + paddingPx * 2,
        ),
    )

    // The reported size is the child's own measured size, not the parent's constraint, and no
    // offset is applied here.
    return layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}

fun Modifier.ignoreHorizontalPadding(horizontal: Dp): Modifier =
    layout { measurable, constraints -> layoutIgnoringHorizontalPadding(horizontal.value, measurable, constraints) }

/**
 * Same as the horizontal variant but on the height axis.
 */
private fun MeasureScope.layoutIgnoringVerticalPadding(
    paddingDp: Float,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val paddingPx = paddingDp.dp.roundToPx()

    val placeable = measurable.measure(
        constraints.copy(
            maxHeight = constraints.maxHeight + paddingPx * 2,
        ),
    )

    return layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}

/**
 * Takes a raw Float that is treated as a dp value.
 */
fun Modifier.ignoreVerticalPadding(vertical: Float): Modifier =
    layout { measurable, constraints -> layoutIgnoringVerticalPadding(vertical, measurable, constraints) }

/**
 * Reports whether more than [threshold] percent of the element's size along the given axis
 * lies within its parent's bounds in the root.
 */
fun Modifier.trackVisibility(
    threshold: Int,
    visibilityModifierType: SizeAxis = SizeAxis.HEIGHT,
    onVisibilityChange: (visible: Boolean) -> Unit,
): Modifier = when (visibilityModifierType) {
    SizeAxis.HEIGHT -> then(
        Modifier.onGloballyPositioned { layoutCoordinates ->

            val height = layoutCoordinates.size.height
            // Integer division. With height 200 and threshold 50 this is 100px.
            val percentageToAchieve = (height * threshold) / 100

            val positionY = layoutCoordinates.positionInRoot().y
            val bottomInRoot = height + positionY

            // Nothing is reported when the element has no parent coordinates.
            layoutCoordinates.parentLayoutCoordinates?.boundsInRoot()?.let { parentBounds ->

                val parentTop = parentBounds.top
                // Measured from the element's top to the parent's bottom. For a parent from 0 to
                // 400 and an element at y 250, this is 150, which exceeds 100, and 0 is below 450
                // minus 100, so it reports true; at y 350 it is 50 and reports false.
                val visibleHeight = parentBounds.bottom - positionY

                if (visibleHeight > percentageToAchieve && parentTop < bottomInRoot - percentageToAchieve) {
                    // Called on every positioning pass, even when the result has not changed since
                    // the last call.
                    onVisibilityChange(true)
                } else {
                    onVisibilityChange(false)
                }
            }
        },
    )
    else -> then(
        Modifier.onGloballyPositioned { layoutCoordinates ->

            val width = layoutCoordinates.size.width
            // Horizontal counterpart of the height check, using width, x and the parent's left and
            // right edges.
            val percentageToAchieve = (width * threshold) / 100

            val positionX = layoutCoordinates.positionInRoot().x
            val rightInRoot = width + positionX

            layoutCoordinates.parentLayoutCoordinates?.boundsInRoot()?.let { parentBounds ->

                val parentLeft = parentBounds.left
                val visibleWidth = parentBounds.right - positionX

                if (visibleWidth > percentageToAchieve && parentLeft < rightInRoot - percentageToAchieve) {
                    onVisibilityChange(true)
                } else {
                    onVisibilityChange(false)
                }
            }
        },
    )
}

/**
 * Keeps the space of the content but only places it when [visible] is true.
 */
fun Modifier.ifVisible(visible: Boolean): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)

    // The content is always measured and its size reported, so surrounding layout does not shift
    // when visible toggles.
    layout(placeable.width, placeable.height) {
        if (visible) placeable.placeRelative(0, 0)
    }
}
