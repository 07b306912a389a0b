/*
 * Gives two tooltip positions, ABOVE and BELOW.
 */
package app.ui.form

enum class TooltipPlacement {
  ABOVE,
  BELOW
}
