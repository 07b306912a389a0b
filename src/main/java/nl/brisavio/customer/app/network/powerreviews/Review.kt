package nl.brisavio.customer.app.network.powerreviews

import com.google.gson.annotations.SerializedName

/**
 * One review as the reviews display service sends it: its id, text, rating and customer photos.
 */
data class Review(
    @SerializedName("ugc_id") val ugcId: Int? = null,
    val details: Details? = null,
    val metrics: Metrics? = null,
    val media: List<Media>? = null,
) {
    data class Details(
        val headline: String? = null,
        val comments: String? = null,
        val nickname: String? = null,
        /** Epoch milliseconds. */
        @SerializedName("created_date") val createdDate: Long? = null,
    )

    data class Metrics(
        val rating: Int? = null,
        @SerializedName("helpful_votes") val helpfulVotes: Int? = null,
        @SerializedName("not_helpful_votes") val notHelpfulVotes: Int? = null,
    )

    /** A photo; uri is host and path without the scheme. */
    data class Media(val uri: String? = null)
}
