/*
 * Wraps two category lookups as suspend functions: each method passes its code and requested
 * fields unchanged to the injected CategoriesService. The service call runs inside callNetwork,
 * and the caller gets back a ResponseApi typed by the expected data and its ApiPayload wrapper.
 * The controller keeps no state besides the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.catalog.Category
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.CategoriesService
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.model.ApiPayload

class CategoriesController(private val service: CategoriesService) {

    /**
     * Named arguments pass categoryCode and fields straight through, so callers that omit fields
     * get FieldsRequested.DEFAULT.
     */
    suspend fun getCategoryDetails(
        categoryCode: String,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<Category, ApiPayload<Category>> =
        callNetwork {
            service.getCategoryDetails(
                categoryCode = categoryCode,
                fields = fields,
            )
        }

    /**
     * Same path as getCategoryDetails, but the data and payload are typed as a list of Product.
     */
    suspend fun getProductsForCategoryCode(
        categoryCode: String,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<List<Product>, ApiPayload<List<Product>>> =
        callNetwork {
            service.getProductsForCategoryCode(
                categoryCode = categoryCode,
                fields = fields,
            )
        }
}
