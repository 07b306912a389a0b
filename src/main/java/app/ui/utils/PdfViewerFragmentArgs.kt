/*
 * Navigation arguments for a PDF viewer: a required uri and an optional cookie URL. They are read
 * from a Bundle, and equality and hashing are based on both values.
 */
package app.ui.utils

import android.os.Bundle
import androidx.navigation.NavArgs

class PdfViewerFragmentArgs(
    val uri: String,
    val cookieUrl: String?,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfViewerFragmentArgs {
            // Sets the bundle's class loader before any value is read from it.
            bundle.classLoader = PdfViewerFragmentArgs::class.java.classLoader
            // A missing uri key and a null uri value each throw IllegalArgumentException, each
            // with its own message.
            if (!bundle.containsKey("uri")) {
                throw IllegalArgumentException("Required argument \"uri\" is missing and does not have an android:defaultValue")
            }
            val uri: String? = bundle.getString("uri")
            if (uri == null) {
                throw IllegalArgumentException("Argument \"uri\" is marked as non-null but was passed a null value.")
            }
            // An absent cookieUrl key yields null rather than failing.
            val cookieUrl: String? = if (!bundle.containsKey("cookieUrl")) null else bundle.getString("cookieUrl")
            return PdfViewerFragmentArgs(uri, cookieUrl)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PdfViewerFragmentArgs) return false
        if (uri != other.uri) return false
        if (cookieUrl != other.cookieUrl) return false
        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // A null cookieUrl contributes 0 to the hash, matching equals, which treats two null
        // values as equal.
        result = 31 * result + (cookieUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PDFViewerFragmentArgs(uri=$uri, cookieUrl=$cookieUrl)"
    }
}
