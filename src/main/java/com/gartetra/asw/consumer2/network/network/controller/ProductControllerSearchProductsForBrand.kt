/*
 * Runs a product search narrowed to one brand: all settings are fixed at construction, and invoke
 * builds the filtered query and passes it, with paging and sort, to ProductService.searchProducts.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.ProductService

class ProductControllerSearchProductsForBrand(
    private val query: String,
    private val brandKey: String,
    private val brandValue: String,
    private val service: ProductService,
    private val fields: FieldsRequested,
    private val currentPage: Int,
    private val pageSize: Int,
    private val sort: String
) {

    suspend operator fun invoke(): ApiPayload<ProductSearch> {
        // The brand filter is appended to the query as "text::key:value"
        val searchQuery = "${query}::$brandKey:$brandValue"
        // For query "x", brandKey "k" and brandValue "v" the service receives "x::k:v"; values go
        // in unescaped, so an empty query gives "::k:v".
        return service.searchProducts(
            searchQuery,
            fields,
            currentPage,
            pageSize,
            sort
        )
    }
}
