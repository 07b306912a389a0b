/*
 * Stateless helpers for platform tasks, grouped in a companion object, with no shared state or
 * required call order. The longest path is barcode drawing: the text is scanned to choose a
 * charset hint, ZXing encodes it to a bit matrix, and the matrix is copied pixel by pixel into an
 * ARGB bitmap. The other helpers wrap single platform calls with null handling, for cookies, HTML,
 * resources, settings, dialing and connectivity.
 */
package nl.brisavio.customer.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import android.text.Spanned
import android.webkit.CookieManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import androidx.core.text.HtmlCompat
import java.util.EnumMap

class AppUtils {
    companion object {
        /**
         * Removes every cookie from the process-wide CookieManager, then flushes so the removal is
         * written to persistent storage.
         */
        fun clearWebData(context: Context?) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }

        /**
         * Returns null for null contents or when ZXing rejects the format or arguments with
         * IllegalArgumentException, while a WriterException from encoding passes up to the caller.
         */
        @Throws(WriterException::class)
        fun createBarcodeBitmap(
            contents: String?,
            format: BarcodeFormat?,
            imgWidth: Int,
            imgHeight: Int,
        ): Bitmap? {
            if (contents == null) {
                return null
            }
            // Hints stay null for text whose chars all fit in Latin-1, so the writer's default
            // charset applies, and only text with a code above 255 gets UTF-8.
            var hints: MutableMap<EncodeHintType, Any>? = null
            val encoding = chooseCharset(contents)
            if (encoding != null) {
                hints = EnumMap(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = encoding
            }

            val matrix: BitMatrix
            try {
                matrix =
                    MultiFormatWriter().encode(
                        contents,
                        format,
                        imgWidth,
                        imgHeight,
                        hints,
                    )
            } catch (e: IllegalArgumentException) {
                // Unsupported format
                return null
            }

            val width: Int = matrix.width
            val height: Int = matrix.height
            // The matrix can differ from the requested size, so the bitmap uses the matrix
            // dimensions; for example, a 300x100 matrix gives 30000 pixels, and row y starts at
            // index y*300.
            val pixels = IntArray(width * height)

            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }

            val bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Stride equals width because the pixels are packed row after row with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }

        /**
         * Returns UTF-8 at the first char above 255; for example, "é" (233) still gives null but
         * "€" (8364) gives UTF-8, and empty text gives null.
         */
        private fun chooseCharset(contents: CharSequence): String? {
            for (i in 0 until contents.length) {
                if ((contents[i]).code > 255) {
                    return "UTF-8"
                }
            }

            return null
        }

        /**
         * Closing row tags gain a line break and closing cell tags gain six non-breaking spaces,
         * so table content still reads as rows and columns once converted to styled text.
         */
        private const val TR = "</tr>"
        private const val TR_REPLACEMENT = "</tr><br/>"
        private const val TD = "</td>"
        private const val TD_REPLACEMENT = "</td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"

        /**
         * Format html data for display.
         */
        fun formatHtmlForDisplay(html: String?): Spanned? {
            // Null input gives null, and flag 0 is the legacy HtmlCompat mode.
            return html?.replace(TD, TD_REPLACEMENT)
                ?.replace(TR, TR_REPLACEMENT)
                ?.let { HtmlCompat.fromHtml(it, 0) }
        }

        fun getStringByName(
            context: Context,
            stringName: String?,
        ): String? {
            val packageName = context.packageName
            // Looks up a string resource by its name at runtime; getIdentifier returns 0 when no
            // resource has that name, and this is mapped to null.
            val resId =
                context.resources.getIdentifier(
                    stringName,
                    "string",
                    packageName,
                )
            return if (resId == 0) {
                null
            } else {
                context.getString(resId)
            }
        }

        @SuppressLint("QueryPermissionsNeeded")
        fun openAppSettings(context: Context) {
            // Opens this app's system details screen, where NEW_TASK lets a non-activity context
            // start it and the other flags keep that screen out of history and recents.
            val intent =
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    setData(Uri.parse("package:" + context.packageName))
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                }
            context.startActivity(intent)
        }

        /**
         * Check network is available or not.
         *
         * @param context [Context]
         * @return [Boolean] true if the active network uses cellular, wifi or ethernet, false otherwise
         */
        fun isNetworkAvailable(context: Context): Boolean {
            // A failed cast or a missing active network makes the chain null, and comparing with
            // true then yields false. Only the transport type is checked, not whether the network
            // reaches the internet.
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkCapabilities: NetworkCapabilities? = cm?.getNetworkCapabilities(cm.activeNetwork)
            return networkCapabilities?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true
        }

        fun dialPhone(
            context: Context?,
            phoneNumber: String?,
        ) {
            // A null number returns early, a null context skips the start, and any exception from
            // startActivity, such as when no dialer is installed, is swallowed.
            if (phoneNumber == null) {
                return
            }
            // ACTION_DIAL only pre-fills the number in the dialer, and fromParts encodes it as the
            // scheme-specific part of the tel URI.
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
            try {
                context?.startActivity(intent)
            } catch (e: Exception) {
                // Failure to start the dialer is ignored
            }
        }
    }
}
