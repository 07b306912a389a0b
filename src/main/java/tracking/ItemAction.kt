/*
 * Declares the two actions, view and select, that an item can have.
 */
package tracking

enum class ItemAction { VIEW, SELECT }
