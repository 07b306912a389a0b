/*
 * Suspending extension that passes all eight delivery-mode arguments, in the order they are
 * declared, to the service overload with matching parameters.
 */
package com.gartetra.asw.consumer2.network.network.controller

/**
 * storeId is the only nullable parameter here and goes through as given.
 */
suspend fun CartController.setDeliveryMode(
    userId: String,
    cartId: String,
    deliveryModeCode: String,
    deliverySlot: String,
    storeId: String?,
    country: String,
    currency: String,
    lang: String
) = service.setDeliveryMode(
    userId,
    cartId,
    deliveryModeCode,
    deliverySlot,
    storeId,
    country,
    currency,
    lang
)
