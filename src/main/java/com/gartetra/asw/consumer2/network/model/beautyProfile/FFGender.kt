/*
 * Wraps one gender choice and converts it to a BeautyProfile with the fixed id "ff_gender" and
 * multi left false.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FFGender(
    val value: FFGenderEnum,
) {
    var multi: Boolean = false
        private set
    val id: String = "ff_gender"

    fun toBeautyProfile(): BeautyProfile {
        return BeautyProfile(id, value, multi)
    }
}
