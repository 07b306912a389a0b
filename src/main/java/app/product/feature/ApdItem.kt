package app.product.feature

/**
 * One block of a product's additional details (description, additional information, delivery,
 * ...): its id, the name shown, its sections, and the video of a digital product if it has one.
 */
data class ApdItem(
    val id: String,
    val name: String?,
    val sections: List<ApdSection> = emptyList(),
    val digitalVideoExternal: String? = null,
)

/** A titled group of rows of an additional details block. */
data class ApdSection(
    val title: String? = null,
    val rows: List<ApdRow> = emptyList(),
)

/** One row: a title with its text (HTML), or a title with a link. */
data class ApdRow(
    val title: String? = null,
    val data: String? = null,
    val link: String? = null,
)
