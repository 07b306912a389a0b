/*
 * Asks the service to clear marketplace delivery info for a cart; the payload type is Unit, so no
 * data comes back.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

suspend fun CartController.cleanUpMarketplaceDeliveryInfoRequest(userId: String, cartId: String): ApiPayload<Unit> {
    return service.cleanupMarketplaceDeliveryInfo(userId, cartId)
}
