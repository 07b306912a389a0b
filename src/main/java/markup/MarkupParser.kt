package markup

/**
 * Reads the light markup of the shop's texts: `**bold**` or `*bold*`, `_italic_`,
 * `[label](url)` links and line breaks, among HTML kept as it is. [MarkupDocument.render] gives HTML,
 * [MarkupDocument.text] the plain text without the marks.
 */
object MarkupParser {
    private val link = Regex("""\[([^\]]+)]\(([^)\s]+)\)""")
    private val bold = Regex("""\*\*(.+?)\*\*|\*(.+?)\*""")
    private val italic = Regex("""(?<![\w])_(.+?)_(?![\w])""")

    fun parse(source: String): MarkupDocument = MarkupDocument(source)

    class MarkupDocument internal constructor(private val source: String) {
        fun render(): CharSequence {
            return source
                .replace(link) { "<a href=\"${it.groupValues[2]}\">${it.groupValues[1]}</a>" }
                .replace(bold) { "<b>${it.groupValues[1].ifEmpty { it.groupValues[2] }}</b>" }
                .replace(italic) { "<i>${it.groupValues[1]}</i>" }
                .replace("\r\n", "\n")
                .replace("\n", "<br>")
        }

        fun text(): String =
            source
                .replace(link) { it.groupValues[1] }
                .replace(bold) { it.groupValues[1].ifEmpty { it.groupValues[2] } }
                .replace(italic) { it.groupValues[1] }
    }
}
