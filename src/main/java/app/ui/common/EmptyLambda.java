/*
 * Declares a final class with no members beyond the implicit no-argument constructor.
 */
package app.ui.common;

public final class EmptyLambda {
}
