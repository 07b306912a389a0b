/*
 * One store from a stock lookup, as Gson reads it: its identity, address, coordinates, stock info,
 * opening times in two shapes and a ready-formatted distance. Every field defaults to null, so a
 * key missing from the JSON stays null.
 */
package com.gartetra.asw.consumer2.network.model.store

import com.gartetra.asw.consumer2.network.model.address.Address

/** API model, read from JSON with Gson. */
data class StoreStock(
    val name: String? = null,
    val code: String? = null,
    val externalId: String? = null,
    val displayName: String? = null,
    val address: Address? = null,
    val geoPoint: StoreStock.GeoPoint? = null,
    val stockInfo: StoreStockLevel? = null,
    val weekdayOpenings: List<WeekdayOpening>? = null,
    val openingHours: OpeningHours? = null,
    val formattedDistance: String? = null,
) {
    /**
     * Plain coordinates; either one is null when the JSON leaves it out.
     */
    data class GeoPoint(
        val latitude: Double? = null,
        val longitude: Double? = null,
    )
}
