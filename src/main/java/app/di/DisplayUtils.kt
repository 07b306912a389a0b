package app.di

import android.content.res.Resources
import kotlin.math.roundToInt

/** Conversions between pixels and density-independent pixels of the device screen. */
object DisplayUtils {
  fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).roundToInt()
}
