package app.ui.lantavik

import com.gartetra.asw.consumer2.network.model.user.UserOffer

/** A category of personal offers: the shop's list for the user, with the CMS title and text of the category. */
data class Offer(
  val id: String? = null,
  val categoryId: String? = null,
  val title: String? = null,
  val description: String? = null,
  val categoryOffers: List<UserOffer.Category>? = null,
)
