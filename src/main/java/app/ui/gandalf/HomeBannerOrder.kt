package app.ui.gandalf

import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.user.User

/** A recent order shown on the home screen: its consignment to follow, its code and the user. */
data class HomeBannerOrder(
    val consignment: Consignment?,
    val orderCode: String,
    val user: User?,
)
