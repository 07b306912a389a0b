/*
 * Three sort states, where None means no sort direction.
 */
package nl.brisavio.customer.utils

enum class SortOrder {
    Up,
    Down,
    None,
}
