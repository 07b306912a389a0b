/*
 * Supplies a new Handler on the main looper on every call.
 */
package app.graphics

import android.os.Handler
import android.os.Looper

internal object MainHandlerSupplier: () -> Handler {
	override fun invoke(): Handler {
		return Handler(
			/* looper = */
			Looper.getMainLooper()
		)
	}
}
