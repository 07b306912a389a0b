/*
 * Declares Retrofit suspend calls for reviews. One reads a paged list that can be sorted and
 * searched, and two post a vote or a report as the request body.
 */
package app.network.api

import nl.brisavio.customer.app.network.powerreviews.ReviewFlag
import nl.brisavio.customer.app.network.powerreviews.ReviewVote
import nl.brisavio.customer.app.network.powerreviews.ReviewsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The reviews service: reviews of a product (display service) and votes and reports (write
 * service).
 */
interface PowerReviewsApi {
    /**
     * Retrofit leaves a null sort or search out of the query string, and fills each path segment
     * from its argument, URL-encoded.
     */
    @GET("m/{merchant}/l/{locale}/product/{productCode}/reviews")
    suspend fun getReviews(
        @Path("merchant") merchant: String,
        @Path("locale") locale: String,
        @Path("productCode") productCode: String,
        @Query("apikey") apiKey: String,
        @Query("paging.from") from: Int,
        @Query("paging.size") size: Int,
        @Query("sort") sort: String?,
        @Query("search") search: String?,
    ): Response<ReviewsResponse>

    /**
     * These are relative paths, resolved against the base URL of the Retrofit instance made from
     * this interface.
     */
    @POST("voteugc")
    suspend fun sendReviewVote(@Body vote: ReviewVote): Response<Unit>?

    @POST("flagugc")
    suspend fun sendReviewFlag(@Body flag: ReviewFlag): Response<Unit>?
}
