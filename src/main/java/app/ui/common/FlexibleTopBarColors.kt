/*
 * Holds an unscrolled and a scrolled container color and blends between them by a fraction p,
 * which is eased with FastOutLinearInEasing before the linear color interpolation. Equality and
 * hashing use both colors.
 */
package app.ui.common

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

class FlexibleTopBarColors(private val containerColor: Color, private val scrolledContainerColor: Color)
{
    @Composable
    fun containerColor(p: Float): Color {
        // At p = 0 this returns containerColor and at p = 1 it returns scrolledContainerColor,
        // because the easing maps 0 to 0 and 1 to 1.
        return lerp(containerColor, scrolledContainerColor, FastOutLinearInEasing.transform(p))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is FlexibleTopBarColors) return false
        if (containerColor != other.containerColor) return false
        if (scrolledContainerColor != other.scrolledContainerColor) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines both colors with the usual 31 multiplier, so instances that equals treats as
        // equal get the same hash.
        return containerColor.hashCode() * 31 + scrolledContainerColor.hashCode()
    }
}
