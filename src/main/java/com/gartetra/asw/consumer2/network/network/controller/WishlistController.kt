/*
 * Reads the user's wishlist and adds or removes one product by code, each through callNetwork, so
 * failures come back inside the ResponseApi.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.WishlistService

/** The user's wishlist. Every call goes through callNetwork; userId defaults to "current". */
class WishlistController(private val service: WishlistService) {

    /**
     * fields comes before userId here, while the add and delete calls take the code first.
     */
    suspend fun getWishlist(fields: FieldsRequested = FieldsRequested.DEFAULT, userId: String = "current") =
        callNetwork { service.getWishlist(userId, fields) }

    suspend fun addProduct(code: String, userId: String = "current") = callNetwork { service.addProduct(userId, code) }

    suspend fun deleteProduct(code: String, userId: String = "current") = callNetwork { service.deleteProduct(userId, code) }
}
