/*
 * Holds two int constants, each named after its own hexadecimal value.
 */
package app.resources;

public final class StringRes {
    public final static int string7F1401FD = 0x7F1401FD;
    public final static int string7F14031F = 0x7F14031F;
}
