package openinghours

import com.gartetra.asw.consumer2.network.model.store.WeekdayOpening

/** One line of a store's opening hours: the day with its hours, or the day alone when closed. */
fun mapWeekdayOpening(opening: WeekdayOpening): Pair<String, String> {
    val day = opening.weekDay.orEmpty()
    if (opening.closed == true) return day to ""
    return day to "${opening.openingTime?.formattedHour.orEmpty()} - ${opening.closingTime?.formattedHour.orEmpty()}"
}
