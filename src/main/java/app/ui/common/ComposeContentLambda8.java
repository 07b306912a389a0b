/*
 * Keeps twenty-two values for one KVToolbarLargeKt.KVToolbarLarge call and makes that call each
 * time the two-argument invoke runs. Fields are forwarded in declaration order, then the composer
 * cast to l_2 and the changed value cast to Integer. The result is returned unchanged.
 */
package app.ui.common;

import R1.k_2;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

public final class ComposeContentLambda8 implements o_2 {

    public final d_2 modifier;
    /**
     * text, currency, symbol and formatted are four adjacent Strings. A swap among them compiles
     * silently, so their order must match the target's parameters.
     */
    public final String text;
    public final String currency;
    public final String symbol;
    public final String formatted;
    public final k_2 image;
    public final boolean enabled;
    /**
     * sizeA and sizeB are adjacent longs, and fontSize and lineHeight are adjacent floats. Each
     * pair is told apart only by position.
     */
    public final long sizeA;
    public final long sizeB;
    public final float fontSize;
    public final float lineHeight;
    /**
     * maxLines is a boxed Integer, so it may hold null, and it is passed on exactly as stored.
     */
    public final Integer maxLines;
    public final boolean singleLine;
    public final G1.d_2 style;
    public final long padding;
    public final List items;
    public final boolean visibleFlag;
    public final a_2 onClick;
    public final o_2 contentSlot;
    public final int rowCount;
    public final int columnCount;
    public final int index;

    // Adresa: app.ui.common.ComposeContentLambda8
    // Rol: retine valorile capturate
    public ComposeContentLambda8(d_2 modifier, String text, String currency, String symbol, String formatted,
            k_2 image, boolean enabled, long sizeA, long sizeB, float fontSize,
            float lineHeight, Integer maxLines, boolean singleLine, G1.d_2 style, long padding,
            List items, boolean visibleFlag, a_2 onClick, o_2 contentSlot,
            int rowCount, int columnCount, int index) {
        // Plain reference stores: the list, image and slot objects are shared with the caller, not
        // copied.
        this.modifier = modifier;
        this.text = text;
        this.currency = currency;
        this.symbol = symbol;
        this.formatted = formatted;
        this.image = image;
        this.enabled = enabled;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.singleLine = singleLine;
        this.style = style;
        this.padding = padding;
        this.items = items;
        this.visibleFlag = visibleFlag;
        this.onClick = onClick;
        this.contentSlot = contentSlot;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.index = index;
    }

    // Adresa: app.ui.common.ComposeContentLambda8.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not an l_2, or a changed value that is not an Integer, causes
        // ClassCastException at the cast.
        return KVToolbarLargeKt.KVToolbarLarge(
            this.modifier,
            this.text,
            this.currency,
            this.symbol,
            this.formatted,
            this.image,
            this.enabled,
            this.sizeA,
            this.sizeB,
            this.fontSize,
            this.lineHeight,
            this.maxLines,
            this.singleLine,
            this.style,
            this.padding,
            this.items,
            this.visibleFlag,
            this.onClick,
            this.contentSlot,
            this.rowCount,
            this.columnCount,
            this.index,
            (l_2) composer,
            (Integer) changed
        );
    }
}
