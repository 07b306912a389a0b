package app.ui.gandalf

/**
 * A class for tracking banner ordering in the home screen.
 */
data class HomeBannerOrders(val bannerOrders: List<HomeBannerOrder> = emptyList(), val timestamp: Long = System.currentTimeMillis())
