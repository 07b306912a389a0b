package app.promo.layout

/**
 * The layout a CMS component asks for (GandalfComponent.layout); key holds each value's lowercase string form.
 */
enum class PromoLayout(val key: String) {
    DEFAULT("default"),
    MISSING_POINTS("missing_points"),
    FREE_PRODUCTS("free_products"),
    DONATE_POINTS("donate_points")
}
