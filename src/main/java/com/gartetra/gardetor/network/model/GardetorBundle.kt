package com.gartetra.gardetor.network.model

import androidx.annotation.Keep

/** A bundle: the products offered together, the main product first. */
@Keep
data class GardetorBundle(
    val items: List<GardetorItem> = emptyList(),
)
