/*
 * Pairs a quantity with the kind of order limit it describes.
 */
package app.product.feature

data class OrderWarning(val quantity: Int, val type: WarningType) {
    enum class WarningType {
        MINIMALE, MAXIMALE, STOCK_LIMIT, POINTS_LIMIT
    }
}
