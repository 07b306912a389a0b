/*
 * Wraps one Float value in a data class, so two steps are equal when their values are equal.
 */
package app.lantavik.components

data class Step(val value: Float)
