/*
 * Two GETs keyed by category code: one parses the category itself and the other parses its
 * products as a plain list. Both pass fields as a query parameter.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.catalog.Category
import com.gartetra.asw.consumer2.network.model.product.Product

interface CategoriesService {

    @GET("categories/{categoryCode}")
    suspend fun getCategoryDetails(@Path("categoryCode") categoryCode: String, @Query("fields") fields: FieldsRequested): Response<Category>

    @GET("categories/{categoryCode}/products")
    suspend fun getProductsForCategoryCode(@Path("categoryCode") categoryCode: String, @Query("fields") fields: FieldsRequested): Response<List<Product>>

}
