package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson. */
data class WeekdayOpening(
    val weekDay: String? = null,
    val openingTime: Time? = null,
    val closingTime: Time? = null,
    val closed: Boolean? = null,
) {
    data class Time(val formattedHour: String? = null)
}
