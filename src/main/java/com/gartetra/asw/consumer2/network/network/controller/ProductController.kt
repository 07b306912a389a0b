/*
 * Wraps the product endpoints in callNetwork, so each call returns a ResponseApi instead of
 * throwing. getProductsDetail joins the codes with commas, so ["A", "B"] is sent as "A,B" and an
 * empty list as "". The category search, brand search, like and dislike calls build a request
 * object and invoke it inside the callNetwork lambda, so its failures are caught there too.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.ProductService
import retrofit2.Response

/** Product details, search, reviews and related products; every call goes through callNetwork. */
class ProductController(private val service: ProductService) {

    /**
     * Fields default to DEFAULT, the level used by the list and search calls as well.
     */
    suspend fun getProductDetail(productCode: String, fields: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getProductDetail(productCode, fields) }

    /** Asks for all codes in one call; the answer maps each code to its product. */
    suspend fun getProductsDetail(
        productCodes: List<String>,
        fields: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<Map<String, Product>, Response<Map<String, Product>>> =
        callNetwork { service.getProductsDetail(productCodes.joinToString(","), fields) }

    /** The same with the fields listed one by one (e.g. "BASIC,price(FULL),stock(BASIC)"). */
    suspend fun getProductsDetail(productCodes: List<String>, fields: String): ResponseApi<Map<String, Product>, Response<Map<String, Product>>> =
        callNetwork { service.getProductsDetail(productCodes.joinToString(","), fields) }

    /**
     * No parameter has a default except storeCode, so callers pass every value; null values are
     * handed to the service unchanged.
     */
    suspend fun search(
        categoryCode: String?,
        fields: FieldsRequested,
        query: String?,
        currentPage: Int?,
        pageSize: Int?,
        sort: String?,
        storeCode: String? = null
    ) = callNetwork { service.search(categoryCode, fields, query, currentPage, pageSize, sort, storeCode) }

    /**
     * currentPage and pageSize are nullable here but not in searchProductsForBrand. sort defaults
     * to an empty string, not null.
     */
    suspend fun searchProductsForCategory(
        query: String, categoryKey: String, categoryValue: String, fields: FieldsRequested = FieldsRequested.DEFAULT,
        currentPage: Int? = 0, pageSize: Int? = 20, sort: String = ""
    ) = callNetwork {
        // The request object is built and invoked inside the lambda, so an exception from either
        // step ends up in the ResponseApi.
        ProductControllerSearchProductsForCategory(query, categoryKey, categoryValue, service, fields, currentPage, pageSize, sort)()
    }

    suspend fun searchProductsForBrand(
        query: String, brandKey: String, brandValue: String, fields: FieldsRequested = FieldsRequested.DEFAULT,
        currentPage: Int = 0, pageSize: Int = 20, sort: String = ""
    ) = callNetwork {
        ProductControllerSearchProductsForBrand(query, brandKey, brandValue, service, fields, currentPage, pageSize, sort)()
    }

    /**
     * Takes only the review id; addDislike below has the same shape.
     */
    suspend fun addLike(reviewId: String) = callNetwork { ProductControllerAddLike(service, reviewId)() }

    suspend fun addDislike(reviewId: String) = callNetwork { ProductControllerAddDislike(service, reviewId)() }

    /**
     * The related products for one code, read as the service declares.
     */
    suspend fun getSelveRel(productCode: String) = callNetwork { service.getSelveRel(productCode) }
}
