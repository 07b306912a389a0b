package app.graphics

import androidx.compose.ui.geometry.Size
import android.graphics.drawable.Drawable
import android.os.Handler

/**
 * Created on first read without synchronization, so that first read must not race across threads.
 */
private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE, MainHandlerSupplier)
@PublishedApi
internal val Drawable.intrinsicSize: Size get() = computeIntrinsicSize()
@PublishedApi
internal val mainHandler: Handler
	get() = mainHandlerLazy.value
// Packed width and height, or the unspecified size when either dimension is missing.
private fun Drawable.computeIntrinsicSize(): Size {
	val width = intrinsicWidth
	val height = intrinsicHeight
	return if (width < 0 || height < 0) {
		Size.Unspecified
	} else Size(width.toFloat(), height.toFloat())
}
