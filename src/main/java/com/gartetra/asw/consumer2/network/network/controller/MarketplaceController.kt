/*
 * Fetches one marketplace seller's details by shop id through callNetwork, which returns failures
 * inside the ResponseApi.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.MarketplaceService

/** Marketplace sellers. */
class MarketplaceController(private val service: MarketplaceService) {

    suspend fun getShopDetail(shopId: String) = callNetwork { service.getShopDetail(shopId) }
}
