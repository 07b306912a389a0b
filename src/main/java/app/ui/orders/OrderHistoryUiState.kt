package app.ui.orders

import com.gartetra.asw.consumer2.network.model.order.OrderHistory

/** The order history screen: the last history read, when it was read, and the last error. */
data class OrderHistoryUiState(
    val isLoading: Boolean = false,
    val orderHistory: OrderHistory? = null,
    val timestamp: Long = 0L,
    val error: String? = null,
)
