/*
 * Stores the twenty-five values of one KVButtonKt.KVButton call and replays that call whenever the
 * two-argument invoke runs. The constructor assigns each parameter to a same-named public final
 * field. invoke forwards the fields in declaration order, then the composer cast to l_2 and the
 * changed value cast to Integer. It returns the call's result untouched. Compared with
 * ComposeContentLambda it carries no shadow or error values, no maxLines and no o_2 click slot, so
 * the call it makes has a shorter argument list.
 */
package app.ui.common;

import B1.z0_2;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import o2.v_2;

public final class ComposeContentLambda2 implements o_2 {

    public final String text;
    public final a2.V_2 textStyle;
    public final d_2 modifier;
    /**
     * The three long values are adjacent, so swapping them compiles silently. Their order here
     * must match KVButton's parameter order.
     */
    public final long baseColor;
    public final long hoverColor;
    public final long pressedColor;
    public final float alpha;
    public final z0_2 fontHolder;
    public final boolean enabled;
    public final G1.d_2 borderSpec;
    public final z0_2 labelStyle;
    public final G1.d_2 borderActive;
    public final z0_2 hintStyle;
    public final boolean visibleFlag;
    /**
     * paddingStart, paddingEnd and paddingTop share the float type and sit side by side. Only
     * their position distinguishes them.
     */
    public final float paddingStart;
    public final float paddingEnd;
    public final float paddingTop;
    public final androidx.compose.foundation.layout.d_2.e_2 arrangement;
    public final boolean singleLine;
    public final v_2 icon;
    public final a_2 contentSlot;
    /**
     * minWidth, minHeight, maxWidth and maxHeight are passed last among the stored values, just
     * before the composer and changed arguments.
     */
    public final int minWidth;
    public final int minHeight;
    public final int maxWidth;
    public final int maxHeight;

    // Adresa: app.ui.common.ComposeContentLambda2
    // Rol: retine valorile capturate
    public ComposeContentLambda2(String text, a2.V_2 textStyle, d_2 modifier, long baseColor,
            long hoverColor, long pressedColor, float alpha, z0_2 fontHolder, boolean enabled,
            G1.d_2 borderSpec, z0_2 labelStyle, G1.d_2 borderActive, z0_2 hintStyle,
            boolean visibleFlag, float paddingStart, float paddingEnd, float paddingTop,
            androidx.compose.foundation.layout.d_2.e_2 arrangement, boolean singleLine, v_2 icon, a_2 contentSlot,
            int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // Stores are by reference; nothing is copied or checked, and a null stays null for
        // KVButton to handle.
        this.text = text;
        this.textStyle = textStyle;
        this.modifier = modifier;
        this.baseColor = baseColor;
        this.hoverColor = hoverColor;
        this.pressedColor = pressedColor;
        this.alpha = alpha;
        this.fontHolder = fontHolder;
        this.enabled = enabled;
        this.borderSpec = borderSpec;
        this.labelStyle = labelStyle;
        this.borderActive = borderActive;
        this.hintStyle = hintStyle;
        this.visibleFlag = visibleFlag;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.arrangement = arrangement;
        this.singleLine = singleLine;
        this.icon = icon;
        this.contentSlot = contentSlot;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    // Adresa: app.ui.common.ComposeContentLambda2.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not an l_2, or a changed value that is not an Integer, throws
        // ClassCastException here before KVButton is reached.
        return KVButtonKt.KVButton(
            this.text,
            this.textStyle,
            this.modifier,
            this.baseColor,
            this.hoverColor,
            this.pressedColor,
            this.alpha,
            this.fontHolder,
            this.enabled,
            this.borderSpec,
            this.labelStyle,
            this.borderActive,
            this.hintStyle,
            this.visibleFlag,
            this.paddingStart,
            this.paddingEnd,
            this.paddingTop,
            this.arrangement,
            this.singleLine,
            this.icon,
            this.contentSlot,
            this.minWidth,
            this.minHeight,
            this.maxWidth,
            this.maxHeight,
            (l_2) composer,
            (Integer) changed
        );
    }
}
