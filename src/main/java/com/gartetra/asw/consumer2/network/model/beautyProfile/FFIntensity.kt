/*
 * Wraps one intensity choice and converts it to a BeautyProfile with the fixed id "ff_intensity"
 * and multi left false.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FFIntensity(
    val value: FFIntensityEnum
) {
    var multi: Boolean = false
        private set
    val id: String = "ff_intensity"

    fun toBeautyProfile(): BeautyProfile {
        return BeautyProfile(id, value, multi)
    }
}
