/*
 * Checks banner items against a point count, reading each item's content as an integer.
 */
package app.ui.utils

import com.gartetra.aswgandalf.model.GandalfImageTextBannerComponent

/**
 * Null or non-numeric content counts as 0.
 */
fun List<GandalfImageTextBannerComponent>.anyPointsAbove(userPoints: Int): Boolean =
    any { (it.content?.toIntOrNull() ?: 0) > userPoints }

fun List<GandalfImageTextBannerComponent>.anyPointsAtOrBelow(userPoints: Int): Boolean =
    any { (it.content?.toIntOrNull() ?: 0) <= userPoints }

fun List<GandalfImageTextBannerComponent>?.hasItems(): Boolean = !isNullOrEmpty()
