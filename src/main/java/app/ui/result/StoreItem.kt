package app.ui.result

import com.gartetra.asw.consumer2.network.model.user.UserOffer

/** The personal offers of one CMS offers component: its category, texts and valid offers. */
data class StoreItem(
    val id: String? = null,
    val categoryId: String = "",
    val title: String = "",
    val text: String = "",
    val offers: List<UserOffer.Category> = emptyList(),
)
