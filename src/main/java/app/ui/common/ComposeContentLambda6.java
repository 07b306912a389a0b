/*
 * Captures nineteen values and forwards them, in declaration order, to Z2_2.a whenever the
 * two-argument invoke runs. The composer cast to l_2 and the changed value cast to Integer are
 * appended after them. The return value of Z2_2.a is passed back untouched.
 */
package app.ui.common;

import Yf.a_2;
import Yf.o_2;
import Yf.p_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import app.ui.common.Z2_2;

public final class ComposeContentLambda6 implements o_2 {

    public final d_2 modifier;
    /**
     * headerSlot, titleSlot, subtitleSlot and actionSlot are four adjacent o_2 values, and
     * footerSlot is a fifth further on. A reordering among them compiles but hands Z2_2.a the
     * wrong content.
     */
    public final o_2 headerSlot;
    public final o_2 titleSlot;
    public final o_2 subtitleSlot;
    public final o_2 actionSlot;
    public final int count;
    /**
     * width and height are adjacent longs, so swapping them is not caught by the compiler.
     */
    public final long width;
    public final long height;
    public final K0.N_2 spacing;
    /**
     * enabled, selected and checked are three adjacent booleans that are distinguished only by
     * position.
     */
    public final boolean enabled;
    public final boolean selected;
    public final boolean checked;
    public final a_2 onClick;
    public final o_2 footerSlot;
    public final p_2 arrangement;
    public final Yf.q_2 contentSpec;
    /**
     * startIndex, endIndex and padding are the last three stored ints, in that order.
     */
    public final int startIndex;
    public final int endIndex;
    public final int padding;

    // Adresa: app.ui.common.ComposeContentLambda6
    // Rol: retine valorile capturate
    public ComposeContentLambda6(d_2 modifier, o_2 headerSlot, o_2 titleSlot,
            o_2 subtitleSlot, o_2 actionSlot, int count, long width, long height,
            K0.N_2 spacing, boolean enabled, boolean selected, boolean checked,
            a_2 onClick, o_2 footerSlot, p_2 arrangement,
            Yf.q_2 contentSpec, int startIndex, int endIndex, int padding) {
        // Fields are assigned once and are final, so each invoke on an instance sends identical
        // references.
        this.modifier = modifier;
        this.headerSlot = headerSlot;
        this.titleSlot = titleSlot;
        this.subtitleSlot = subtitleSlot;
        this.actionSlot = actionSlot;
        this.count = count;
        this.width = width;
        this.height = height;
        this.spacing = spacing;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.onClick = onClick;
        this.footerSlot = footerSlot;
        this.arrangement = arrangement;
        this.contentSpec = contentSpec;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.padding = padding;
    }

    // Adresa: app.ui.common.ComposeContentLambda6.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not an l_2, or a changed value that is not an Integer, throws
        // ClassCastException before the call.
        return Z2_2.a(
            this.modifier,
            this.headerSlot,
            this.titleSlot,
            this.subtitleSlot,
            this.actionSlot,
            this.count,
            this.width,
            this.height,
            this.spacing,
            this.enabled,
            this.selected,
            this.checked,
            this.onClick,
            this.footerSlot,
            this.arrangement,
            this.contentSpec,
            this.startIndex,
            this.endIndex,
            this.padding,
            (l_2) composer,
            (Integer) changed
        );
    }
}
