/*
 * Captures the thirty-two arguments of one KVButtonKt.KVButton call so the call can be replayed
 * later through the two-argument invoke. The constructor copies each parameter into a public final
 * field of the same name. invoke passes those fields back in declaration order, then the composer
 * cast to l_2 and the changed value cast to Integer, and returns KVButton's result. No value is
 * transformed, checked or defaulted on the way, so KVButton receives exactly what the caller
 * passed to the constructor, on every invocation.
 */
package app.ui.common;

import B1.z0_2;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import o2.v_2;

public final class ComposeContentLambda implements o_2 {

    public final String text;
    public final a2.V_2 textStyle;
    public final d_2 modifier;
    /**
     * baseColor, hoverColor and pressedColor are adjacent longs in both the constructor and the
     * call. Swapping any two of them compiles without complaint, so only their position tells them
     * apart.
     */
    public final long baseColor;
    public final long hoverColor;
    public final long pressedColor;
    public final float alpha;
    public final z0_2 fontHolder;
    public final boolean enabled;
    public final G1.d_2 borderSpec;
    public final z0_2 labelStyle;
    public final o2.h_2 shadow;
    /**
     * borderSpec/labelStyle/shadow, borderActive/hintStyle/hintShadow and
     * borderError/errorStyle/errorShadow each repeat the same three types in the same order. A
     * whole triple moved as a block would still compile, so edits must keep each triple in its
     * place.
     */
    public final G1.d_2 borderActive;
    public final z0_2 hintStyle;
    public final o2.h_2 hintShadow;
    public final G1.d_2 borderError;
    public final z0_2 errorStyle;
    public final o2.h_2 errorShadow;
    public final boolean visibleFlag;
    /**
     * paddingStart, paddingEnd and paddingTop are adjacent floats, so a reordering here is not
     * caught by the compiler.
     */
    public final float paddingStart;
    public final float paddingEnd;
    public final float paddingTop;
    public final androidx.compose.foundation.layout.d_2.e_2 arrangement;
    public final int maxLines;
    public final boolean singleLine;
    public final v_2 icon;
    public final o_2 onClickAction;
    public final a_2 actionSlot;
    /**
     * The four trailing ints are positional too. They must stay in this order, directly before the
     * composer and changed arguments.
     */
    public final int minWidth;
    public final int minHeight;
    public final int maxWidth;
    public final int maxHeight;

    // Adresa: app.ui.common.ComposeContentLambda
    // Rol: retine valorile capturate
    public ComposeContentLambda(String text, a2.V_2 textStyle, d_2 modifier, long baseColor,
            long hoverColor, long pressedColor, float alpha, z0_2 fontHolder, boolean enabled,
            G1.d_2 borderSpec, z0_2 labelStyle, o2.h_2 shadow, G1.d_2 borderActive,
            z0_2 hintStyle, o2.h_2 hintShadow, G1.d_2 borderError, z0_2 errorStyle,
            o2.h_2 errorShadow, boolean visibleFlag, float paddingStart, float paddingEnd, float paddingTop,
            androidx.compose.foundation.layout.d_2.e_2 arrangement, int maxLines, boolean singleLine, v_2 icon,
            o_2 onClickAction, a_2 actionSlot,
            int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // These are reference stores only: the String, slots and style objects are shared with the
        // caller, not copied.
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
        this.shadow = shadow;
        this.borderActive = borderActive;
        this.hintStyle = hintStyle;
        this.hintShadow = hintShadow;
        this.borderError = borderError;
        this.errorStyle = errorStyle;
        this.errorShadow = errorShadow;
        this.visibleFlag = visibleFlag;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.arrangement = arrangement;
        this.maxLines = maxLines;
        this.singleLine = singleLine;
        this.icon = icon;
        this.onClickAction = onClickAction;
        this.actionSlot = actionSlot;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    // Adresa: app.ui.common.ComposeContentLambda.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // The composer is cast to l_2 and changed to Integer before the call. A mismatched type
        // throws ClassCastException before KVButton runs, and a null passes both casts.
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
            this.shadow,
            this.borderActive,
            this.hintStyle,
            this.hintShadow,
            this.borderError,
            this.errorStyle,
            this.errorShadow,
            this.visibleFlag,
            this.paddingStart,
            this.paddingEnd,
            this.paddingTop,
            this.arrangement,
            this.maxLines,
            this.singleLine,
            this.icon,
            this.onClickAction,
            this.actionSlot,
            this.minWidth,
            this.minHeight,
            this.maxWidth,
            this.maxHeight,
            (l_2) composer,
            (Integer) changed
        );
    }
}
