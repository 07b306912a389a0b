/*
 * Pairs a shade color with a product SKU and flattens both into one comma-joined BeautyProfile
 * value under the fixed id "fof_lightershade".
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FOFLighterShade(
    val colorHex: String,
    val productSKU: String,
) {
    var multi: Boolean = false
        private set
    val id: String = "fof_lightershade"

    fun toBeautyProfile(): BeautyProfile {
        // colorHex is non-null, so listOfNotNull always keeps it, and the color always comes
        // first: "c1" with "s1" gives "c1,s1".
        val arr = listOfNotNull(colorHex) + productSKU
        return BeautyProfile(id, arr.joinToString(","), multi)
    }
}
