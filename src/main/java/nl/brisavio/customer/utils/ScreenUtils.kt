package nl.brisavio.customer.utils

import android.content.Context

/** Sizes of the device screen. */
object ScreenUtils {

    /** Width of the screen in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
