/*
 * Searches a category tree depth-first for the node whose url matches a URI path.
 */
package app.ext

import android.net.Uri
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy

fun NavigationCategoryHierarchy?.findCategoryByPath(uri: Uri?): NavigationCategoryHierarchy? {
    if (uri == null) return null
    // One optional leading segment is allowed, so url /shoes matches both /shoes and /nl/shoes.
    val pattern = "^(/[^/]*)?(${Regex.escape(this?.url.toString())})$".toRegex()
    if (!uri.path.isNullOrBlank() && pattern.matches(uri.path!!)) return this
    return this?.subcategories?.firstNotNullOfOrNull { it.findCategoryByPath(uri) }
}
