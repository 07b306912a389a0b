package com.gartetra.asw.consumer2.network.model.offer

/** A marketplace product's offers: the best one is shown and its shop described. */
data class OffersSummary(
    val bestOffer: MarketplaceBuyBoxOffer? = null,
)
