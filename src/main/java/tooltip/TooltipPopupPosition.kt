/*
 * Carries the anchor offset, alignment and centre x from calculatePopupPosition into
 * TooltipWindow.
 */
package tooltip

import androidx.compose.ui.unit.IntOffset

data class TooltipPopupPosition(
    val offset: IntOffset = IntOffset(0, 0),
    val alignment: TooltipAlignment = TooltipAlignment.TopCenter,
    val centerPositionX: Float = 0f
)
