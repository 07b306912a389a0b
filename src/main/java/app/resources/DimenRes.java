/*
 * Holds four compile-time int constants, each named after its own hexadecimal value.
 */
package app.resources;

public final class DimenRes {
    public final static int dimen7F0700CF = 0x7F0700CF;
    public final static int dimen7F070154 = 0x7F070154;
    public final static int dimen7F070245 = 0x7F070245;
    public final static int dimen7F070246 = 0x7F070246;
}
