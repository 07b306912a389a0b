/*
 * Holds the shop details fetched so far, in order of arrival.
 */
package app.network.repository

import com.gartetra.asw.consumer2.network.model.store.MarketShopDetail

data class MarketplaceState(
    val details: List<MarketShopDetail> = emptyList()
)
