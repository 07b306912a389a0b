package app.core

/** Links as the CMS hands them on: trimmed, and none when blank. */
object UrlUtils {
    fun cleanUrl(url: String?): String? = url?.trim()?.takeIf { it.isNotEmpty() }
}
