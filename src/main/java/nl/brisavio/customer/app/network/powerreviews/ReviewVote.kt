package nl.brisavio.customer.app.network.powerreviews

import com.google.gson.annotations.SerializedName

/**
 * A helpful / not helpful vote on a review, as the reviews write service takes it.
 */
data class ReviewVote(
    @SerializedName("vote_type") val voteType: VoteType,
    @SerializedName("ugc_id") val reviewId: Int?,
    @SerializedName("page_id") val pageId: String,
) {
    @Suppress("EnumEntryName")
    enum class VoteType { helpful, unhelpful }
}
