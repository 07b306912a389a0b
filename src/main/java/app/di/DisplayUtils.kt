package app.di

/** Conversions between pixels and density-independent pixels of the device screen. */
object DisplayUtils {
    fun pxToDp(px: Int): Int = px.pxToDp()
}
