/*
 * Holds six nullable beauty-profile attributes under the FOF prefix, so any of them may be absent,
 * and names a string key for each.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class BeautyProfileFOF(
    val bestShade: FOFBestShade?,
    val darkerShade: FOFDarkerShade?,
    val lighterShade: FOFLighterShade?,
    val skinConcerns: List<FOFSkinConcern>?,
    val skinTone: FOFSkinTone?,
    val skinType: FOFSkinType?
) {
    /**
     * There is one constant per property, each lowercased with an fof_ prefix; keep them in step
     * if a property is added or renamed.
     */
    companion object {
        const val FOF_BEST_SHADE_API_KEY = "fof_bestshade"
        const val FOF_DARKER_SHADE_API_KEY = "fof_darkershade"
        const val FOF_LIGHTER_SHADE_API_KEY = "fof_lightershade"
        const val FOF_SKIN_CONCERNS_API_KEY = "fof_skinconcerns"
        const val FOF_SKIN_TONE_API_KEY = "fof_skintone"
        const val FOF_SKIN_TYPE_API_KEY = "fof_skintype"
    }
}
