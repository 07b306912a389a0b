/*
 * Declares the Retrofit endpoints for product data, including lookups, searches, store stock,
 * reviews with their reactions, gift options and popular terms. Several paths are overloaded so
 * that callers can pass fields either as FieldsRequested or as a raw String, or can locate stock
 * by coordinates or by a location text. Every call suspends and returns the Response as is: HTTP
 * failures show up through isSuccessful and errorBody, while network failures still throw. Query
 * parameters typed nullable are dropped from the URL when null.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import com.gartetra.asw.consumer2.network.model.PopularSearchTerm
import com.gartetra.asw.consumer2.network.model.selverel.SelveRelResource
import com.gartetra.asw.consumer2.network.model.product.Autocomplete
import com.gartetra.asw.consumer2.network.model.product.GiftWrapOptions
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.ProductReviewsSearchResult
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.model.product.ProductsPurchased
import com.gartetra.asw.consumer2.network.model.product.ProductsReference
import com.gartetra.asw.consumer2.network.model.product.Review
import com.gartetra.asw.consumer2.network.model.product.ReviewTraitsResponse
import com.gartetra.asw.consumer2.network.model.product.Suggestions
import com.gartetra.asw.consumer2.network.model.store.StoreStockFinder
import com.gartetra.asw.consumer2.network.model.store.StoreStockLevel

interface ProductService {

    @GET("selverel/{productCode}")
    suspend fun getSelveRel(@Path("productCode") productCode: String): Response<SelveRelResource>

    /**
     * referenceType falls back to "BUNDLE" only when a Kotlin caller omits it, and the value is
     * still sent in every request.
     */
    @GET("products/{bundleCode}/references")
    suspend fun getProductsByReference(
        @Path("bundleCode") bundleCode: String,
        @Query("referenceType") referenceType: String = "BUNDLE",
        @Query("fields") fields: FieldsRequested
    ): Response<ProductsReference>

    /**
     * In this overload any null argument, query included, drops out of the URL. query is not
     * encoded by Retrofit, so spaces or reserved characters must already be escaped by the caller.
     */
    @GET("search")
    suspend fun search(
        @Query("categoryCode") categoryCode: String?,
        @Query("fields") fields: FieldsRequested,
        @Query("query", encoded = true) query: String?,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String?,
        @Query("storeCode") storeCode: String?
    ): Response<ProductSearch>

    /**
     * Same path as the overload above, but every string except fields is non-null and so always
     * sent. Kotlin resolves to this overload when fields is given as a String or omitted, in which
     * case it becomes "BASIC".
     */
    @GET("search")
    suspend fun search(
        @Query("categoryCode") categoryCode: String,
        @Query("fields") fields: String = "BASIC",
        @Query("query", encoded = true) query: String,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String,
        @Query("storeCode") storeCode: String
    ): Response<ProductSearch>

    /**
     * Finds stock near a latitude/longitude pair. currentPage, pageSize and isOnlyExpress vanish
     * from the query when null, while country is always sent.
     */
    @GET("products/{productCode}/stock")
    suspend fun getProductStockStores(
        @Path("productCode") productCode: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("fields") fields: FieldsRequested,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("isOnlyExpress") isOnlyExpress: Boolean?,
        @Query("country") country: String
    ): Response<StoreStockFinder>

    /**
     * Same endpoint keyed by a free-text location instead of coordinates. The two overloads differ
     * only in those parameters, so paging and the StoreStockFinder result match.
     */
    @GET("products/{productCode}/stock")
    suspend fun getProductStockStores(
        @Path("productCode") productCode: String,
        @Query("location") location: String,
        @Query("fields") fields: FieldsRequested,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("isOnlyExpress") isOnlyExpress: Boolean?,
        @Query("country") country: String
    ): Response<StoreStockFinder>

    /**
     * storeName is URL-encoded into the path, so spaces or slashes inside it stay within a single
     * segment.
     */
    @GET("products/{productCode}/stock/{storeName}")
    suspend fun getProductStocksByStore(
        @Path("productCode") productCode: String,
        @Path("storeName") storeName: String
    ): Response<StoreStockLevel>

    /**
     * This path has two overloads: this one takes FieldsRequested, the next a raw String. Both
     * send the value as the fields query parameter.
     */
    @GET("products/{productCode}")
    suspend fun getProductDetail(
        @Path("productCode") productCode: String,
        @Query("fields") fields: FieldsRequested
    ): Response<Product>

    @GET("products/{productCode}")
    suspend fun getProductDetail(
        @Path("productCode") productCode: String,
        @Query("fields") fields: String
    ): Response<Product>

    @GET
    suspend fun getProductDetailFake(
        @Url url: String,
        @Query("productCode") productCode: String,
        @Query("fields") fields: FieldsRequested
    ): Response<Product>

    /**
     * Looks up a product by the eanCode path segment instead of a product code, returning the same
     * Product type.
     */
    @GET("products/ean/{eanCode}")
    suspend fun getProductDetailForEan(
        @Path("eanCode") eanCode: String,
        @Query("fields") fields: FieldsRequested
    ): Response<Product>

    @GET("enhance-reviews/{productCode}/traits")
    suspend fun getReviewTraits(@Path("productCode") productCode: String): Response<ReviewTraitsResponse>

    /**
     * query and sort are non-null, so they are always present, and query is sent unencoded.
     * needsTotal, currentPage and pageSize drop out when null.
     */
    @GET("products/{productCode}/paginatedReviews")
    suspend fun getPaginatedReviews(
        @Path("productCode") productCode: String,
        @Query("fields") fields: FieldsRequested,
        @Query("query", encoded = true) query: String,
        @Query("needsTotal") needsTotal: Boolean?,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String
    ): Response<ProductReviewsSearchResult>

    @POST("products/{productCode}/reviews")
    suspend fun addProductReview(
        @Path("productCode") productCode: String,
        @Body fieldsBody: Map<String, @JvmSuppressWildcards Any>?
    ): Response<Void>

    @GET("products/{productCode}/giftoptions")
    suspend fun getGiftWrapOptions(
        @Path("productCode") productCode: String,
        @Query("fields") fields: FieldsRequested
    ): Response<GiftWrapOptions>

    /**
     * Searches one category under products/search. Every string argument is non-null and therefore
     * always sent, with query passed unencoded.
     */
    @GET("products/search")
    suspend fun searchProductsByCategory(
        @Query("categoryCode") categoryCode: String,
        @Query("fields") fields: FieldsRequested,
        @Query("query", encoded = true) query: String,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String
    ): Response<ProductSearch>

    /**
     * term is URL-encoded into one path segment, and config is always sent as a query parameter.
     */
    @GET("search/autocomplete/{term}")
    suspend fun searchAutocomplete(
        @Path("term") term: String,
        @Query("config") config: String
    ): Response<Autocomplete>

    /**
     * FieldsRequested overload of the GET search; the next overload takes fields as a String. Both
     * send query unencoded and omit null paging values.
     */
    @GET("products/search")
    suspend fun searchProducts(
        @Query("query", encoded = true) query: String,
        @Query("fields") fields: FieldsRequested,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String
    ): Response<ProductSearch>

    @GET("products/search")
    suspend fun searchProducts(
        @Query("query", encoded = true) query: String,
        @Query("fields") fields: String,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String
    ): Response<ProductSearch>

    /**
     * HEAD on the same path sends no fields or paging, so only status and headers come back and
     * Response<Void> holds no body. Unlike the GET overloads, query is encoded normally here.
     */
    @HEAD("products/search")
    suspend fun searchProducts(@Query("query") query: String): Response<Void>

    @GET("search/popularTerms")
    suspend fun getPopularTerms(@Query("maxResults") maxResults: Int): Response<List<PopularSearchTerm>>

    /**
     * Takes a prepared OkHttp RequestBody, so the caller fixes the content type and bytes and no
     * converter is involved.
     */
    @POST("enhance-reviews/{productCode}/review")
    suspend fun postNewReview(
        @Path("productCode") productCode: String,
        @Body body: RequestBody
    ) : Response<Review>

    /**
     * All codes travel in a single codes string. The reply is deserialized into a map keyed by
     * strings, in a FieldsRequested overload and a String overload below.
     */
    @GET("products")
    suspend fun getProductsDetail(
        @Query("codes") productCodes: String,
        @Query("fields") fields: FieldsRequested
    ): Response<MutableMap<String, Product>>

    @GET("products")
    suspend fun getProductsDetail(
        @Query("codes") productCodes: String,
        @Query("fields") fields: String
    ): Response<MutableMap<String, Product>>

    @GET("products/suggestions")
    suspend fun getProductsSuggestions(@Query("term") term: String): Response<Suggestions>

    /**
     * Reads the same users/{userId}/purchasedproducts path as PurchasedProductsService.search but
     * returns ProductsPurchased and sends no query term. Null paging values are omitted.
     */
    @GET("users/{userId}/purchasedproducts")
    suspend fun getPurchasedProducts(
        @Path("userId") userId: String,
        @Query("currentPage") currentPage: Int?,
        @Query("fields") fields: FieldsRequested,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String
    ): Response<ProductsPurchased>

    /**
     * The Boolean comes from the response body. On an unsuccessful response body() is null, so
     * callers check isSuccessful before reading it.
     */
    @GET("enhance-reviews/{productCode}/verified-purchase")
    suspend fun isVerifiedPurchase(@Path("productCode") productCode: String): Response<Boolean>

    /**
     * This call and the four below it post no body: the review id in the path is their only input,
     * and Response<Unit> ignores the reply body.
     */
    @POST("enhance-reviews/addDislike/{reviewId}")
    suspend fun addDislike(@Path("reviewId") reviewId: String): Response<Unit>

    @POST("enhance-reviews/addLike/{reviewId}")
    suspend fun addLike(@Path("reviewId") reviewId: String): Response<Unit>

    @POST("enhance-reviews/removeDislike/{reviewId}")
    suspend fun removeDislike(@Path("reviewId") reviewId: String): Response<Unit>

    @POST("enhance-reviews/removeLike/{reviewId}")
    suspend fun removeLike(@Path("reviewId") reviewId: String): Response<Unit>

    @POST("enhance-reviews/{reviewId}/report")
    suspend fun reportReview(@Path("reviewId") reviewId: String): Response<Unit>

}
