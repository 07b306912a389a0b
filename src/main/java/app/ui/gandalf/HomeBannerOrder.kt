package app.ui.gandalf

import com.gartetra.asw.consumer2.network.model.order.Consignment
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.user.User

/** A recent order shown on the home screen: its consignment to follow, its code, the user and the order's details. */
data class HomeBannerOrder(
    val consignment: Consignment?,
    val orderCode: String,
    val user: User?,
    val order: OrderDetail? = null,
)
