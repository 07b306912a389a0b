/*
 * Wraps one skin concern with its active flag and converts it to a BeautyProfile under id
 * "fof_skinconcerns".
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class FOFSkinConcern(
    val active: Boolean,
    val value: FOFSkinConcernEnum
) {
    /**
     * Fixed to true.
     */
    val multi: Boolean = true
    val id: String = "fof_skinconcerns"

    fun toBeautyProfile(): BeautyProfile {
        // active goes on as a fourth argument.
        return BeautyProfile(id, value, multi, active)
    }
}
