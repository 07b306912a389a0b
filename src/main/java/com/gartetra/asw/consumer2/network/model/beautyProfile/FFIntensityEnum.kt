/*
 * Lists the accepted intensity values and maps a raw name back to one, returning null instead of
 * throwing.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

enum class FFIntensityEnum {
    gentle,
    intense,
    moderate;

    companion object {
        /**
         * The match is exact and case-sensitive: "gentle" gives gentle, "Gentle" gives null.
         */
        fun valueOfOrNull(name: String): FFIntensityEnum? {
            return FFIntensityEnum.entries.firstOrNull { it.name == name }
        }
    }
}
