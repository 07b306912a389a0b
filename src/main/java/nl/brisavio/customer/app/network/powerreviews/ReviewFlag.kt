package nl.brisavio.customer.app.network.powerreviews

import com.google.gson.annotations.SerializedName

/**
 * A report of a review (the reason as the write service names it), with the reporter's e-mail.
 */
data class ReviewFlag(
    @SerializedName("ugc_id") val reviewId: String,
    @SerializedName("page_id") val pageId: String,
    @SerializedName("flag_type") val flagType: String,
    @SerializedName("flag_email") val flagEmail: String,
    val comment: String?,
)
