/*
 * Abstract CodeMap subtype with no members of its own; its package-private constructor confines
 * subclasses to app.codes.
 */
package app.codes;

public abstract class CodeSpec extends CodeMap {
    CodeSpec() {}
}
