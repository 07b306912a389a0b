/*
 * Defines how many product item rows to show: one or two.
 */
package app.productlist.actions

enum class ItemRowCount(val itemRowCount: Int) {
    SINGLE(1),
    DOUBLE(2)
}
