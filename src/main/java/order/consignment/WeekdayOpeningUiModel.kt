package order.consignment

import com.gartetra.asw.consumer2.network.model.store.WeekdayOpening
import openinghours.mapWeekdayOpening

/** One day of a pick-up point's opening hours: the day and its hours ("" when closed). */
data class WeekdayOpeningUiModel(val day: String, val hours: String)

fun toUiModel(weekDayOpening: WeekdayOpening): WeekdayOpeningUiModel =
    mapWeekdayOpening(weekDayOpening).let { (day, hours) -> WeekdayOpeningUiModel(day, hours) }
