/*
 * Builds order entry UI models and pulls the weekday opening hours from an entry's delivery point
 * of service.
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import order.consignment.WeekdayOpeningUiModel
import order.consignment.toUiModel

fun OrderEntry.toCartItemUiModel(
    userPoints: Int? = null
): OrderEntryUiModel {
    return OrderEntryUiModel(
        entry = this,
        userPoints = userPoints
    )
}

fun OrderEntryUiModel.toWeekdayOpenings(): List<WeekdayOpeningUiModel> {
    // A null at any link in this chain gives an empty list, never null.
    return entry?.deliveryPointOfService?.openingHours?.weekDayOpeningList.orEmpty().map {
        toUiModel(weekDayOpening = it)
    }
}
