/*
 * Fetches one marketplace shop's detail by shop id encoded into the path; a non-2xx answer comes
 * back as an unsuccessful Response.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path

import com.gartetra.asw.consumer2.network.model.store.MarketShopDetail

interface MarketplaceService {

    @GET("marketplace/shops/{shopId}")
    suspend fun getShopDetail(@Path("shopId") shopId: String): Response<MarketShopDetail>
}
