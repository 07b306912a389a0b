/*
 * Kinds of product list entry: a plain product, a top banner or a mid banner.
 */
package app.ui.plp

enum class PlpRenderingType {
    PRODUCT,
    TOP_BANNER,
    MID_BANNER
}
