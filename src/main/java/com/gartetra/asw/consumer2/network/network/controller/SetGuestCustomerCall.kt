/*
 * A suspending CartController extension that attaches guest user data to a cart through the
 * service and returns the resulting payload unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.user.GuestUser

suspend fun CartController.setGuestCustomerCall(
    userId: String,
    cartId: String,
    userData: GuestUser
): ApiPayload<Unit> {
    return service.setGuestCustomer(userId, cartId, userData)
}
