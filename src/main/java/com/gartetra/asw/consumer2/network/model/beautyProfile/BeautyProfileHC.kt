/*
 * Pairs two nullable HC color values in an immutable data class, with one snake_case string key
 * for each.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class BeautyProfileHC(
    val currentColor: HCCurrentColor?,
    val chosenColor: HCChosenColor?
) {
    companion object {
        const val HC_CHOSEN_COLOR_API_KEY = "hc_chosen_color"
        const val HC_CURRENT_COLOR_API_KEY = "hc_current_color"
    }
}
