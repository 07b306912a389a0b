/*
 * Lists the accepted gender values and maps a raw name back to one, returning null instead of
 * throwing.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

enum class FFGenderEnum {
    feminine,
    masculine,
    unisex;

    companion object {
        /**
         * The match is exact and case-sensitive: "unisex" gives unisex, "Unisex" gives null.
         */
        fun valueOfOrNull(name: String): FFGenderEnum? {
            return FFGenderEnum.entries.firstOrNull { it.name == name }
        }
    }
}
