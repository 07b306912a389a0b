package app.ext

import androidx.compose.ui.graphics.Color

/** Colours as the CMS writes them ("#RRGGBB", "#AARRGGBB" or a colour name); null when unreadable. */
object ColorParser {
    fun parse(color: String): Color? =
        runCatching { Color(android.graphics.Color.parseColor(color.trim())) }.getOrNull()

    fun parseColor(color: String): Color? = parse(color)
}

fun String.toColor(): Color? = ColorParser.parse(this)
