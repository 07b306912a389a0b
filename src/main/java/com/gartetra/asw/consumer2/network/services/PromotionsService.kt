/*
 * Declares Retrofit GETs for promotion data: promotions by master brand, details for one
 * promotion, and promotion tiles under a tab. Each passes fields as a raw String and returns the
 * raw Response.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.product.TopPromotion
import com.gartetra.asw.consumer2.network.model.promotion.CategoriesPromotionsResponse

interface PromotionsService {

    /**
     * The Kotlin parameter is called brandCode, but the query key actually sent is
     * masterBrandCode.
     */
    @GET("promotions/gwp")
    suspend fun getBrandGWPPromotions(
        @Query("masterBrandCode") brandCode: String,
        @Query("fields") fields: String
    ): Response<MutableList<TopPromotion>>

    /**
     * promoCategoryId is URL-encoded into its own path segment, and fields is always sent.
     */
    @GET("promotions/details/{promoCategoryId}")
    suspend fun getPromotionDetails(
        @Path("promoCategoryId") promoCategoryId: String,
        @Query("fields") fields: String
    ):Response<TopPromotion>

    /**
     * Both path values are URL-encoded into separate segments. categoryContainerUid and fields are
     * non-null, so every request carries them.
     */
    @GET("promotionTiles/{tabComponentContainerUid}/{tabLink}")
    suspend fun getCategoriesPromotions(
        @Path("tabComponentContainerUid") tabComponentContainerUid: String,
        @Path("tabLink") tabLink: String,
        @Query("categoryContainerUid") categoryContainerUid: String,
        @Query("fields") fields: String
    ): Response<CategoriesPromotionsResponse>

}
