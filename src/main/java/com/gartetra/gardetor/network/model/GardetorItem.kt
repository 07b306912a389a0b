package com.gartetra.gardetor.network.model

import androidx.annotation.Keep

/**
 * One product of a bundle as the bundle sheet shows it: the product, the codes it is mixed with
 * (its accessory list, itself first), whether it is picked and in what quantity, and the codes it
 * can be swapped for: those of its mix unless given.
 */
@Keep
data class GardetorItem(
    val product: GardetorProduct,
    val mix: List<String> = emptyList(),
    val isSelected: Boolean = true,
    val quantity: Int = 1,
    val isUpdated: Boolean = false,
    val isVariantLoading: Boolean = false,
    val alternatives: List<String> = mix,
)
