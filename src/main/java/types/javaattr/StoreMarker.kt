/*
 * Three flexibility states for JavaTypeAttributes, which defaults to INFLEXIBLE.
 */
package types.javaattr

enum class StoreMarker {
	INFLEXIBLE,
	FLEXIBLE_UPPER_BOUND,
	FLEXIBLE_LOWER_BOUND
}
