package app.behaviour

/** How a CMS carousel's detail page lays out its banners: a two-column grid, or a promo list. */
enum class GandalfBehaviour(val value: String) {
    DEFAULT("default"),
    GRID_DETAIL("grid_detail"),
}
