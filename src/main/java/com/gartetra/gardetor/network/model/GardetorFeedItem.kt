package com.gartetra.gardetor.network.model

import androidx.annotation.Keep

/** One variant of a product in the bundle feed: its sku and its colour and size. */
@Keep
data class GardetorFeedItem(
    val sku: String? = null,
    val feedColor: String? = null,
    val feedSize: String? = null,
)
