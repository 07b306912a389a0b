/*
 * Wraps a list of favorites and converts it to a BeautyProfile under the fixed id "ff_favorites".
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FFFavorites(
    val value: List<String>,
) {
    var multi: Boolean = false
        private set
    val id: String = "ff_favorites"

    fun toBeautyProfile(): BeautyProfile {
        // Values are joined as they are, so ["x","y"] becomes "x,y" and any comma inside a value
        // is not escaped.
        return BeautyProfile(id, value.joinToString(","), multi)
    }
}
