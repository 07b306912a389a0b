/*
 * Runs a product search narrowed to one category: settings are fixed at construction, and invoke
 * builds the filtered query and passes it, with paging and sort, to ProductService.searchProducts.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.ProductService

class ProductControllerSearchProductsForCategory(
    private val query: String,
    private val categoryKey: String,
    private val categoryValue: String,
    private val service: ProductService,
    private val fields: FieldsRequested,
    private val currentPage: Int?,
    private val pageSize: Int?,
    private val sort: String
) {
    suspend operator fun invoke(): ApiPayload<ProductSearch> {
        // The category filter is appended to the query as "text::key:value"
        val searchQuery = "${query}::$categoryKey:$categoryValue"
        // For query "x", categoryKey "k" and categoryValue "v" the query is "x::k:v"; a null
        // currentPage or pageSize is passed through unchanged to searchProducts.
        return service.searchProducts(
            searchQuery,
            fields,
            currentPage,
            pageSize,
            sort
        )
    }
}
