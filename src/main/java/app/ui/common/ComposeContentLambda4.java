/*
 * Keeps sixteen values for one RadioKt.radio call and makes that call each time the two-argument
 * invoke runs. The stored fields go first in declaration order, then the composer cast to l_2 and
 * the changed value cast to Integer. The result of radio is returned as is.
 */
package app.ui.common;

import B1.z0_2;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import e1.i0_2;

import i1.l_2;

public final class ComposeContentLambda4 implements o_2 {

    public final d_2 modifier;
    /**
     * text and label are both String, and textStyle and labelStyle are both z0_2. Swapping either
     * pair would still compile, so order is the only guard.
     */
    public final String text;
    public final z0_2 textStyle;
    /**
     * enabled and selected are adjacent booleans. A swap here flips their meaning at the call
     * without any error.
     */
    public final boolean enabled;
    public final boolean selected;
    public final i0_2 colors;
    public final String label;
    public final a2.V_2 icon;
    public final G1.d_2 border;
    public final o2.h_2 shadow;
    public final z0_2 labelStyle;
    public final float alpha;
    public final a_2 trailingSlot;
    public final int minWidth;
    public final int minHeight;
    public final int maxWidth;

    // Adresa: app.ui.common.ComposeContentLambda4
    // Rol: retine valorile capturate
    public ComposeContentLambda4(d_2 modifier, String text, z0_2 textStyle, boolean enabled, boolean selected,
            i0_2 colors, String label, a2.V_2 icon, G1.d_2 border,
            o2.h_2 shadow, z0_2 labelStyle, float alpha, a_2 trailingSlot,
            int minWidth, int minHeight, int maxWidth) {
        // References are stored directly, with no copy or null check.
        this.modifier = modifier;
        this.text = text;
        this.textStyle = textStyle;
        this.enabled = enabled;
        this.selected = selected;
        this.colors = colors;
        this.label = label;
        this.icon = icon;
        this.border = border;
        this.shadow = shadow;
        this.labelStyle = labelStyle;
        this.alpha = alpha;
        this.trailingSlot = trailingSlot;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
    }

    // Adresa: app.ui.common.ComposeContentLambda4.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // Arguments are positional; a mismatched composer or changed type throws
        // ClassCastException at the casts.
        return RadioKt.radio(
            this.modifier,
            this.text,
            this.textStyle,
            this.enabled,
            this.selected,
            this.colors,
            this.label,
            this.icon,
            this.border,
            this.shadow,
            this.labelStyle,
            this.alpha,
            this.trailingSlot,
            this.minWidth,
            this.minHeight,
            this.maxWidth,
            (l_2) composer,
            (Integer) changed
        );
    }
}
