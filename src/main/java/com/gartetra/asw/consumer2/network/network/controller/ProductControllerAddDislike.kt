/*
 * Sends a dislike for the review id fixed at construction: each invoke calls
 * ProductService.addDislike and returns its payload directly.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.services.ProductService

class ProductControllerAddDislike(
    private val service: ProductService,
    private val reviewId: String
) {
    suspend operator fun invoke(): ApiPayload<Unit> {
        return service.addDislike(reviewId)
    }
}
