/*
 * Declares Retrofit endpoints that return CMS pages as PageAdapted, each a suspend call whose raw
 * Response the caller must check for success.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.page.PageAdapted

interface PageService {

    @GET("cms/pages/homepage")
    suspend fun getHomePage(
        @Query("fields") fields: FieldsRequested

    ): Response<PageAdapted>

    @GET("cms/pages/{pageId}")
    suspend fun getPage(
        @Path("pageId") pageId: String,
        @Query("fields") fields: FieldsRequested
    ): Response<PageAdapted>

    /**
     * Overloads getPage by parameter list instead of by path. A null code is left out of the query
     * string, while the other three values are always sent.
     */
    @GET("cms/pages")
    suspend fun getPage(
        @Query("code") code: String?,
        @Query("pageLabelOrId") pageLabelOrId: String,
        @Query("pageType") pageType: String,
        @Query("fields") fields: FieldsRequested
    ): Response<PageAdapted>

}
