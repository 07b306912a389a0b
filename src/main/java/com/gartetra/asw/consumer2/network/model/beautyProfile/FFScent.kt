/*
 * Wraps one scent choice with its active flag and converts it to a BeautyProfile under id
 * "ff_scents".
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FFScent(
    val active: Boolean,
    val value: FFScentEnum
) {
    /**
     * Fixed to true here, unlike the false default in FFGender or FFIntensity.
     */
    val multi: Boolean = true
    val id: String = "ff_scents"

    fun toBeautyProfile(): BeautyProfile {
        // active goes on as a fourth argument.
        return BeautyProfile(id, value, multi, active)
    }
}
