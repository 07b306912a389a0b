/*
 * Converts strings to styled text, integers, video media and packed colour values.
 */
package app.ext

import android.graphics.Color
import android.text.Html
import android.text.Spanned

import com.gartetra.asw.consumer2.network.model.product.VideoMedia

import colors.ColorConversions

fun String.toSpanned(): Spanned {
	return Html.fromHtml(this, 0)
}

/**
 * Text that is not numeric or is out of Int range gives 0.
 */
fun String.toIntOrZero() = this.toIntOrNull() ?: 0

fun String?.parseVimeoVideo(): VideoMedia? {
	try {
		val prefix = "https://player.vimeo.com/video/"
		val startIdx = this?.indexOf(prefix) ?: -1
		if (startIdx > 0) {
			val postfixIdx = this?.substring(startIdx)?.indexOf("\"") ?: -1
			if (postfixIdx > 0) {
				val videoId = this?.substring(startIdx + prefix.length, startIdx + postfixIdx)
				return VideoMedia(
					code = videoId,
					source = "VIMEO",
					sourceID = videoId,
				)
			}
		}
	} catch (_: Exception) {
	}
	return null
}

fun String.toColorLong(): Long {
	// Color.parseColor throws for strings it does not recognise, and that exception is not caught
	// here.
	return ColorConversions.fromArgb(Color.parseColor(this))
}
