package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson: a store's week. */
data class OpeningHours(
    val weekDayOpeningList: List<WeekdayOpening>? = null,
)
