/*
 * Lists the accepted scent values and maps a raw name back to one, returning null instead of
 * throwing.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

enum class FFScentEnum {
    ambery,
    aromatic,
    floral,
    fresh,
    woody;

    companion object {
        /**
         * The match is exact and case-sensitive: "woody" gives woody, "Woody" gives null.
         */
        fun valueOfOrNull(name: String): FFScentEnum? {
            return FFScentEnum.entries.firstOrNull { it.name == name }
        }
    }
}
