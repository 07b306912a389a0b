package app.graphics

import A1.m_2
import A1.n_2
import android.graphics.drawable.Drawable
import android.os.Handler

/**
 * Created on first read without synchronization, so that first read must not race across threads.
 */
private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE, MainHandlerSupplier)
@PublishedApi
internal val Drawable.intrinsicSize: Long get() = computeIntrinsicSize()
@PublishedApi
internal val mainHandler: Handler
	get() = mainHandlerLazy.value
// Packed width and height, or the unspecified size when either dimension is missing.
private fun Drawable.computeIntrinsicSize(): Long {
	val width = intrinsicWidth
	val height = intrinsicHeight
	return if (width < 0 || height < 0) {
		m_2.b.a()
	} else n_2.a(width, height)
}
