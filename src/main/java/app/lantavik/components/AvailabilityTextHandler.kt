/*
 * Routes text to one callback per invocation. An unavailable tile with availability text sends its
 * popup text. Otherwise the given text goes to onText, and a null text becomes empty only when
 * showPopup is set.
 */
package app.lantavik.components

import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile

private class AvailabilityTextHandler(
    val tile: PromotionTile?,
    val onPopupText: (String) -> Unit,
    val showPopup: Boolean,
    val onText: (String) -> Unit,
    val text: String?,
) : () -> Unit {
    fun resolveAvailability() {
        if (!tile?.availabilityText.isNullOrEmpty() && tile?.available == false) {
            onPopupText(tile.availabilityPopupText ?: "")
        } else if (showPopup) {
            onText(text ?: "")
        } else if (text != null) {
            onText(text)
        }
    }

    override fun invoke() {
        resolveAvailability()
    }
}
