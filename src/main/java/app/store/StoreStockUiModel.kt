/*
 * Groups a context, a store's stock data and a pickup store response for the UI. It exposes the
 * pickup response and the store's weekday opening hours, each entry mapped by mapWeekdayOpening.
 */
package app.store

import android.content.Context
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import openinghours.mapWeekdayOpening

data class StoreStockUiModel(
    private val context: Context,
    private val storeStock: StoreStock,
    private val pickupStoreResponse: PickupStoreResponse
) {


    fun getPickupStoreResponse(): PickupStoreResponse {
        return this.pickupStoreResponse
    }

    /**
     * A missing openingHours or list gives an empty list instead of null.
     */
    fun getOpeningList() = storeStock.openingHours?.weekDayOpeningList.orEmpty()
        .map { mapWeekdayOpening(it) }
}
