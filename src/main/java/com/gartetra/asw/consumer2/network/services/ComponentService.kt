/*
 * Fetches CMS components, either several by an ids string or one by path id, with optional
 * catalog, category and product context. It also fetches configuration groups and the engraving
 * configuration. Null optional arguments drop their query parameters, so componentIds, or the path
 * id, and fields are the only values always sent on the component calls.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.Configuration
import com.gartetra.asw.consumer2.network.model.ConfigurationEngraving
import com.gartetra.asw.consumer2.network.model.page.Component
import com.gartetra.asw.consumer2.network.model.page.ComponentList

interface ComponentService {

    /**
     * currentPage and pageSize are sent only when non-null. For example, currentPage 0 with
     * pageSize 20 adds both, while nulls add neither.
     */
    @GET("cms/components")
    suspend fun getComponents(@Query("catalogCode") catalogCode: String?,
                              @Query("categoryCode") categoryCode: String?,
                              @Query("componentIds") componentIds: String,
                              @Query("currentPage") currentPage: Int?,
                              @Query("pageSize") pageSize: Int?,
                              @Query("productCode") productCode: String?,
                              @Query("sort") sort: String?,
                              @Query("fields") fields: FieldsRequested): Response<ComponentList>

    @GET("cms/components/{componentId}")
    suspend fun getComponent(@Path("componentId") componentId: String,
                             @Query("catalogCode") catalogCode: String?,
                             @Query("categoryCode") categoryCode: String?,
                             @Query("productCode") productCode: String?,
                             @Query("fields") fields: FieldsRequested): Response<Component>

    /**
     * With the default null lang, no lang parameter is sent.
     */
    @GET("configurations/group")
    suspend fun getConfigurationGroup(@Query("lang") lang: String? = null): Response<List<Configuration>>

    /**
     * Same path as EngravingService.getEngravingConfiguration, but it sends no fields and parses
     * into ConfigurationEngraving, so changing one result type does not affect the other.
     */
    @GET("engravingConfiguration")
    suspend fun getEngravingConfiguration(): Response<ConfigurationEngraving>

}
