package app.di

import android.content.res.Resources
import kotlin.math.ceil

/**
 * Converts pixels to density-independent pixels (dp).
 *
 * This extension function uses the device's display metrics to calculate
 * the equivalent value in dp based on the screen density.
 *
 * @return The calculated value in dp, rounded up to the nearest whole number.
 */
fun Int.pxToDp(): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    // Int divided by Float density gives a Float: 100 px at density 3.0 is 33.3, rounded up to 34.
    return ceil((this / displayMetrics.density)).toInt()
}
