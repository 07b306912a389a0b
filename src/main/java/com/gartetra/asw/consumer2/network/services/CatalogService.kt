/*
 * Retrofit calls for catalog structure. They fetch category trees by catalog and version or by
 * root category, navigation data from caller-supplied URLs, brand maps for the brand root or for a
 * category, and brand lists filtered by codes. Each call returns a Response, so callers check the
 * status before reading the parsed body.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import com.gartetra.asw.consumer2.network.model.catalog.BrandData
import com.gartetra.asw.consumer2.network.model.catalog.Brands
import com.gartetra.asw.consumer2.network.model.catalog.CategoryHierarchy
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import com.gartetra.asw.consumer2.network.model.navigation.NavigationTab

import java.util.LinkedHashMap

interface CatalogService {


        /**
         * A null mode leaves the mode query parameter out entirely, because Retrofit skips null
         * query values.
         */
        @GET("catalogs/{catalogId}/{catalogVersionId}/categories/{rootCatalogCategoryId}")
        suspend fun getCatalogs(
            @Path("catalogId") catalogId: String,
            @Path("catalogVersionId") catalogVersion: String,
            @Path("rootCatalogCategoryId") rootCatalogCategoryId: String,
            @Query("fields") fields: FieldsRequested,
            @Query("mode") mode: Mode?
        ): Response<CategoryHierarchy>

    @GET("catalogs/categories/{rootCatalogCategoryId}")
    suspend fun getCatalogCategory(
        @Path("rootCatalogCategoryId") rootCatalogCategoryId: String,
        @Query("fields") fields: FieldsRequested,
        @Query("mode") mode: Mode
    ): Response<NavigationCategoryHierarchy>

    @GET
    suspend fun getNavigationCatalog(
        @Url url : String
    ): Response<CategoryHierarchy>

    /**
     * Both the list and its elements may come back null, so callers must handle a missing body and
     * null tabs.
     */
    @GET
    suspend fun getCategoriesFromUrl(
        @Url url : String
    ): Response<List<NavigationTab?>?>

    /**
     * LinkedHashMap keeps the keys in the order they are parsed from the JSON, which a plain Map
     * type would not promise.
     */
    @GET("categories/brandRoot/map")
    suspend fun getBrandsList(
        @Query("fields") fields: FieldsRequested,
    ): Response<LinkedHashMap<String, List<BrandData>>>


    @GET("categories/{categoryId}/map")
    suspend fun getBrandListFromCategoryId(
        @Path("categoryId") categoryId: String,
        @Query("fields") fields: FieldsRequested,
    ): Response<LinkedHashMap<String, List<BrandData>>>

    @GET("catalogs/{catalogId}/{catalogVersionId}/brands")
    suspend fun getBrands(
        @Path("catalogId") catalogId: String,
        @Path("catalogVersionId") catalogVersion: String,
        @Query("fields") fields: FieldsRequested,
        @Query("codes") brandCodes: String?,
    ): Response<Brands>

    /**
     * This overload of getBrands takes no catalog, version or fields. As in the variant above, a
     * null brandCodes omits the codes parameter.
     */
    @GET("catalogs/brands")
    suspend fun getBrands(
        @Query("codes") brandCodes: String?
    ): Response<Brands>

}
