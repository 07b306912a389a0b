package app.ui.lantavik

import com.gartetra.asw.consumer2.network.model.user.UserOffer
import com.google.gson.annotations.SerializedName

/**
 * One category of personal offers: as the server sends it (categoryId and its categoryOffers) and
 * as the screens show it, with the title and description of its CMS component ([id] is that
 * component's id).
 */
data class Offer(
    val id: String? = null,
    val categoryId: String? = null,
    val title: String? = null,
    val description: String? = null,
    @SerializedName("categoryOffers") val categories: List<UserOffer.Category>? = null,
)
