/*
 * Names two layout axes, height and width.
 */
package app.ui.utils

enum class SizeAxis {
    HEIGHT,WIDTH
}
