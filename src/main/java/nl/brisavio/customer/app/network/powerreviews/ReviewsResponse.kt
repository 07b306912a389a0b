/*
 * Holds the reviews service's read answer as Gson maps it: a JSON key named by @SerializedName
 * fills that field, any other key fills the field of the same name. Every field is nullable with a
 * null default, so a key missing from the answer leaves its field null instead of failing the
 * parse.
 */
package nl.brisavio.customer.app.network.powerreviews

import com.google.gson.annotations.SerializedName

/**
 * A page of reviews of one product: the paging, the product's rating summary and the reviews.
 */
data class ReviewsResponse(
    val paging: Paging? = null,
    val results: List<Result>? = null,
) {
    data class Paging(
        @SerializedName("total_results") val totalResults: Int? = null,
        @SerializedName("pages_total") val pagesTotal: Int? = null,
        @SerializedName("page_size") val pageSize: Int? = null,
        @SerializedName("current_page_number") val currentPageNumber: Int? = null,
    )

    data class Result(
        @SerializedName("page_id") val pageId: String? = null,
        val rollup: Rollup? = null,
        val reviews: List<Review>? = null,
    )

    data class Rollup(
        @SerializedName("rating_count") val ratingCount: Int? = null,
        @SerializedName("average_rating") val averageRating: Float? = null,
        @SerializedName("recommended_ratio") val recommendedRatio: Float? = null,
        @SerializedName("rating_histogram") val ratingHistogram: List<Int>? = null,
        val properties: List<Property>? = null,
    )

    /**
     * One entry of the rollup's properties; the product page prints each as "key: value", with an
     * empty key and 0 for a null value.
     */
    data class Property(val key: String? = null, val value: Float? = null)
}
